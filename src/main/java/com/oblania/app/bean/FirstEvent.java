/*
 * Carries one message string, set only by the constructor.
 */
package com.oblania.app.bean;

public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg)
    {
        mMsg = msg;
    }

    public String getMsg()
    {
        return mMsg;
    }
}
