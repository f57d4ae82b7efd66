/*
 * Fills the shared user bean with this device's details whenever a screen calls init: it creates
 * the bean if absent, then records the OS, release, model and screen size in pixels, and installs
 * the global crash handler.
 */
package com.oblania.app;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oblania.app.bean.UserBean;
import com.oblania.app.log.GlobalExceptionHandler;

public class MspApp extends Application {

    /**
     * 每个界面创建时调用：准备当前用户和设备信息，并安装一次全局异常捕获
     */
    public void init() {
        if (UserBean.myInfoBean == null) {
            new UserBean().myInfoBean();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        UserBean.myInfoBean.setOs("android");
        UserBean.myInfoBean.setOs_version(Build.VERSION.RELEASE);
        UserBean.myInfoBean.setDevice_name(Build.MODEL);
        UserBean.myInfoBean.setScreen_w(String.valueOf(dm.widthPixels));
        UserBean.myInfoBean.setScreen_h(String.valueOf(dm.heightPixels));
        // The type check means repeated init calls install the handler only once.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
        }
    }
}
