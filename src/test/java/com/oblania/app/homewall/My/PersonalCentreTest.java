/*
 * Robolectric tests of the personal centre, the web page screen and the feedback form, each run on
 * a device signed in as the seed user. They check the shown nickname and hint markers, and that
 * resuming hides the task hint once the server reports no tasks. They also check which pages the
 * menu rows open and that Webapp shows its extras and closes. Feedback must check its fields,
 * store the entry with the user's uid and close after a delay.
 */
package com.oblania.app.homewall.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblania.app.Backend;
import com.oblania.app.R;
import com.oblania.app.Webapp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Before
    public void setUp() throws Exception {
        Backend.signIn("seed-device-1");
    }

    /**
     * The seed user is the first entry in the stub's users array; tests edit it in place.
     */
    private static JSONObject user() throws Exception {
        return ApiServer.store.getJSONArray("users").getJSONObject(0);
    }

    @Test
    public void personalCentreShowsNameHintsAndOpensPages() throws Exception {
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity my = controller.get();
        View welfare = my.findViewById(R.id.hint_s);
        View task = my.findViewById(R.id.hint_hb);
        assertEquals("笑笑", ((TextView) my.findViewById(R.id.item_username)).getText().toString());
        // The hints are awaited rather than asserted at once, since they may appear only after a
        // reply.
        Backend.await(() -> welfare.getVisibility() == View.VISIBLE && task.getVisibility() == View.VISIBLE);

        int taskNum = user().getInt("task_num");
        user().put("task_num", 0);
        try {
            // Pausing and resuming makes the screen read the task count again, and the welfare
            // hint must stay visible.
            controller.pause().resume();
            Backend.await(() -> task.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, welfare.getVisibility());
        } finally {
            // Restored so other tests see the seed count.
            user().put("task_num", taskNum);
        }

        my.findViewById(R.id.rl_letter).performClick();
        // getNextStartedActivity takes the started intents one at a time, in order.
        Intent agreement = shadowOf(my).getNextStartedActivity();
        assertEquals(Webapp.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("web_title"));
        // The page address ends with the signed-in device's uuid.
        assertEquals("http://app.example/Home/Index/yhxy/uuid/seed-device-1", agreement.getStringExtra("url"));
        my.findViewById(R.id.rl_attentent).performClick();
        Intent privacy = shadowOf(my).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("web_title"));
        assertEquals("http://app.example/Home/Index/ys/uuid/seed-device-1", privacy.getStringExtra("url"));
        my.findViewById(R.id.rl_feedback).performClick();
        assertEquals(Feedback.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndGoesBack() {
        Intent intent = new Intent().putExtra("web_title", "用户协议").putExtra("url", "http://app.example/page");
        Webapp web = Robolectric.buildActivity(Webapp.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
        // The WebView shadow records the last address passed to loadUrl.
        assertEquals("http://app.example/page", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.header_left_btn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void feedbackChecksSendsAndCloses() throws Exception {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        int stored = ApiServer.store.getJSONArray("feedback").length();
        // An empty title is rejected first, then an empty content, and neither adds a stored
        // entry.
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.title)).setText("建议");
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, ApiServer.store.getJSONArray("feedback").length());

        ((EditText) feedback.findViewById(R.id.content)).setText("多一些校园笑话");
        feedback.findViewById(R.id.send).performClick();
        // The thank-you toast marks the server's accepted reply.
        Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
        JSONObject sent = ApiServer.store.getJSONArray("feedback").getJSONObject(stored);
        assertEquals("多一些校园笑话", sent.getString("content"));
        // The stored entry carries the signed-in user's uid.
        assertEquals("1001", sent.getString("uid"));
        assertTrue(!feedback.isFinishing());
        // The form is still open right after sending and closed once two seconds of main-looper
        // time pass, so its close is posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());

        Feedback cancelled = Robolectric.buildActivity(Feedback.class).setup().get();
        // The cancle button and the header's left button each finish the form.
        cancelled.findViewById(R.id.cancle).performClick();
        assertTrue(cancelled.isFinishing());
        Feedback back = Robolectric.buildActivity(Feedback.class).setup().get();
        back.findViewById(R.id.header_left_btn).performClick();
        assertTrue(back.isFinishing());
    }
}
