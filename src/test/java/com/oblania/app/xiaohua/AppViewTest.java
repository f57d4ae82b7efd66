/*
 * Robolectric tests cover the app detail screen and DownManager, using the stub server's package
 * for app "1". setUp signs in, deletes the target package file, opens AppView for id 1 and waits
 * until the title has loaded. downloaded() counts the download as finished only when the file's
 * length equals the server's bytes.
 */
package com.oblania.app.xiaohua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblania.app.Backend;
import com.oblania.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppViewTest {
    /**
     * The fixed path where the package is written; the install intent points at this file.
     */
    private final File apk = new File("/sdcard/updatedemo/appview.apk");
    private AppView appView;

    @Before
    public void setUp() throws Exception {
        Backend.signIn("app-device");
        // Removed so that a file from an earlier test cannot make downloaded() true.
        apk.delete();
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppView.class).putExtra("info", info);
        appView = Robolectric.buildActivity(AppView.class, intent).setup().get();
        Backend.await(() -> ((TextView) appView.findViewById(R.id.title)).getText().length() > 0);
    }

    private boolean downloaded() throws Exception {
        return apk.exists() && apk.length() == ApiServer.appBytes("1").length;
    }

    @Test
    public void appPageThumbnailsAndDownload() throws Exception {
        assertEquals("笑话大全", ((TextView) appView.findViewById(R.id.title)).getText().toString());
        assertEquals("每天更新的笑话和动图。", ((TextView) appView.findViewById(R.id.content)).getText().toString());

        LinearLayout thumbnails = (LinearLayout) appView.findViewById(R.id.cate_list_li);
        assertEquals(3, thumbnails.getChildCount());
        View full = appView.findViewById(R.id.full_app_view_img);
        // Tapping the third thumbnail shows the full-size view, and tapping that view hides it
        // again.
        thumbnails.getChildAt(2).findViewById(R.id.item_app_view_img).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        assertEquals(View.GONE, full.getVisibility());

        TextView progressTxt = (TextView) appView.findViewById(R.id.progressTxt);
        appView.findViewById(R.id.downbtn).performClick();
        assertEquals("下载中...", progressTxt.getText().toString());
        // Each round sleeps so the download thread can progress, then advances the looper clock by
        // one second to run the progress updates it posted; it gives up after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!"下载完成".equals(progressTxt.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("下载完成", progressTxt.getText().toString());
        assertEquals(100, ((ProgressBar) appView.findViewById(R.id.progress)).getProgress());
        // Waits until the file reaches its full length, then compares it byte for byte with the
        // server's package.
        Backend.await(this::downloaded);
        assertArrayEquals(ApiServer.appBytes("1"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception {
        DownManager manager = new DownManager();
        // The download URL is the base URL with "/index.php" and everything after it replaced by
        // the path of app 1's package.
        manager.setDownManager(appView, appView.mBaseUrl.replaceFirst("/index.php.*", "/files/app/1.apk"));
        manager.installApk();
        // Before any download exists, installApk starts no activity.
        assertNull("no package yet, nothing to install", shadowOf(appView).getNextStartedActivity());

        manager.checkUpdateInfo();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.progress));
        // Both the progress field and the file must be complete before installing.
        Backend.await(() -> manager.progress == 100 && downloaded());

        manager.installApk();
        Intent install = shadowOf(appView).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the downloaded file by its file URI, with the package-archive
        // MIME type.
        assertEquals("file:///sdcard/updatedemo/appview.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        DownManager manager = new DownManager();
        manager.setDownManager(appView, appView.mBaseUrl.replaceFirst("/index.php.*", "/files/app/1.apk"));
        manager.checkUpdateInfo();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's negative button cancels the download.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        // Gives a download that kept running time to finish, so a short file and progress below
        // 100 show that cancelling stopped it.
        Thread.sleep(1000);
        assertTrue(apk.length() < ApiServer.appBytes("1").length);
        assertTrue(manager.progress < 100);
    }
}
