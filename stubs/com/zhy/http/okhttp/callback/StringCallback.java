/*
 * Stand-in for okhttputils' string callback: the body of a reply, delivered on the main thread.
 */
package com.zhy.http.okhttp.callback;

public abstract class StringCallback {
    /**
     * The library's callback also declares an abstract onError; here there is none.
     */
    public abstract void onResponse(String response);
}
