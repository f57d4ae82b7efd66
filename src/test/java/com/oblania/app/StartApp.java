/*
 * Starts the stub server, resolves the launcher activity from the manifest and launches it twice
 * in the same process. After each launch it waits until the device has a user id and the screen
 * has list rows, then prints the category tab titles and one line per row.
 */
package com.oblania.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.app.bean.UserBean;
import com.oblania.app.tools.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The README's start command, not a test (plain `mvn test` leaves it out): starts the stub API
 * server and the manifest's launcher activity through Robolectric, waits for the replies and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start("");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher must be a ConnectionManager subclass for the cast below, since its dataList
        // is read.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("API: " + System.getProperty("api.url"));
        for (int start = 1; start <= 2; start++) {
            ConnectionManager screen = (ConnectionManager) Robolectric.buildActivity(launcher, launch).setup().get();
            // Both conditions are awaited because the uid and the rows come from server replies.
            Backend.await(() -> !UserBean.myInfoBean.getUserId().isEmpty() && !screen.dataList.isEmpty());
            LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.cate_list_li);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                names.append(" [").append(((TextView) tabs.getChildAt(i).findViewById(R.id.cateTitle)).getText()).append("]");
            }
            // An empty builder means no tab views existed at that point.
            System.out.println("\nStart " + start + " of " + launcher.getSimpleName() + ", device uid "
                    + UserBean.myInfoBean.getUserId() + "; category tabs:" + (names.length() == 0 ? " (none cached yet)" : names));
            // The first ten characters of each row's create_time are printed; a shorter value
            // would throw.
            for (HashMap<String, Object> row : screen.dataList) {
                System.out.println("  " + row.get("create_time").toString().substring(0, 10) + "  " + row.get("title")
                        + "  [" + row.get("zan1") + "/" + row.get("zan2") + "]  " + row.get("content"));
            }
        }
    }
}
