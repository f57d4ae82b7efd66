package com.oblania.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.homewall.My.Feedback;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stub.ApiServer;

/**
 * Test helper: the stub API server for the whole run, a fresh device, and waiting for replies.
 */
public class Backend {

    /** Starts the stub API server once and points the app at it; opens it again if a test closed it. */
    public static void start(String uuid) throws Exception {
        System.setProperty("api.url", ApiServer.start());
        ApiServer.closed = false;
        // Dropping the static bean gives each test a fresh device with no uid left over from an
        // earlier test.
        UserBean.myInfoBean = null;
        new UserBean().myInfoBean();
        UserBean.myInfoBean.setUuId(uuid);
        // The error flag is static; reset it so an earlier failure can't satisfy a later await.
        ParseResultBean.isErrorExist = false;
    }

    /** A device signed in as the app does it: its first screen's onCreate posts member_login. */
    public static void signIn(String uuid) throws Exception {
        start(uuid);
        Robolectric.buildActivity(Feedback.class).setup();
        await(() -> !UserBean.myInfoBean.getUserId().isEmpty());
    }

    /** Idles the main looper until the condition holds, as the server's replies arrive. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Fails after 15 seconds. Each round sleeps 20 ms so the server thread can answer, then
        // runs what was posted.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            // Runs the main-looper tasks posted by the replies. Without this the condition can
            // never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
