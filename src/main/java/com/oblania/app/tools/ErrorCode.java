/*
 * Turns an error code into a short Toast message for the given activity.
 */
package com.oblania.app.tools;

import android.app.Activity;
import android.widget.Toast;

import com.oblania.app.bean.ParseResultBean;

public class ErrorCode {

    ParseResultBean resultBean;

    /**
     * Reads the code from a newly created ParseResultBean and compares it with fixed strings, then
     * returns that bean.
     */
    public ParseResultBean ErrorHelp(Activity activity) {
        resultBean = new ParseResultBean();
        String string = resultBean.getErrorCode();

        // E0001 to E0004 and E0006 show nothing; E0005 and E0007 to E0010 each show a short toast,
        // and any other code does nothing.
        if (string.equals("E0001")) {

        } else if (string.equals("E0002")) {

        } else if (string.equals("E0003")) {

        } else if (string.equals("E0004")) {

        } else if (string.equals("E0005")) {

            Toast.makeText(activity, "没有这个用户", Toast.LENGTH_SHORT).show();
        } else if (string.equals("E0006")) {

        } else if (string.equals("E0007")) {

            Toast.makeText(activity, "昵称已被占用)", Toast.LENGTH_SHORT).show();
        } else if (string.equals("E0008")) {

            Toast.makeText(activity, "后台关闭/调试中(全局)", Toast.LENGTH_SHORT).show();
        } else if (string.equals("E0009")) {

            Toast.makeText(activity, "没有这张优惠券", Toast.LENGTH_SHORT).show();
        } else if (string.equals("E0010")) {

            Toast.makeText(activity, "没有这条好友动态", Toast.LENGTH_SHORT).show();
        }
        return resultBean;

    }


}
