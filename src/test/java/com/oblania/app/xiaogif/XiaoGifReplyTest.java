/*
 * A Robolectric test opens the GIF reply screen for item "1" against the stub API server, signed
 * in through Backend, and walks through its header, reply list, sending, voting, a paging race and
 * the back button. Backend.await polls a condition until background work lands, and
 * ApiServer.closed makes the server stop answering, so a refresh can be held open.
 */
package com.oblania.app.xiaogif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.app.Backend;
import com.oblania.app.R;
import com.oblania.app.tools.DensityUtil;
import com.oblania.app.widget.XListView;
import com.oblania.app.xiaohua.XiaohuaListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XiaoGifReplyTest {

    @Test
    public void gifHeaderRepliesSendVoteAndBack() throws Exception {
        Backend.signIn("gif-device");
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", "1");
        // The "info" map's id picks the GIF whose header and replies are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoGifReply.class).putExtra("info", info);
        XiaoGifReply gif = Robolectric.buildActivity(XiaoGifReply.class, intent).setup().get();
        XListView listView = (XListView) gif.findViewById(R.id.listview);
        // The first page holds ten replies.
        Backend.await(() -> gif.dataList.size() == 10);

        assertEquals("猫咪跳跃", ((TextView) gif.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-11-10", ((TextView) gif.findViewById(R.id.dtime)).getText().toString());
        ImageView image = (ImageView) gif.findViewById(R.id.icon_image);
        ViewGroup.LayoutParams size = image.getLayoutParams();
        // The image view is sized to 200 by 150 dp, converted to pixels.
        assertEquals(DensityUtil.dip2px(gif, 200), size.width);
        assertEquals(DensityUtil.dip2px(gif, 150), size.height);
        // Glide fetches the image from the server
        Backend.await(() -> image.getDrawable() != null);

        // Position 12 is the footer, after the refresh header, the GIF header and ten replies;
        // tapping it loads one more reply, to 11.
        listView.getAdapter().getView(12, null, listView).performClick();
        Backend.await(() -> gif.dataList.size() == 11);

        EditText field = (EditText) gif.findViewById(R.id.replyTxt);
        field.setText("动起来了");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending reloads the first page, so the list is back to ten rows with the new reply on
        // top.
        Backend.await(() -> gif.dataList.size() == 10 && "动起来了".equals(gif.dataList.get(0).get("content")));

        int before = XiaohuaListTest.zan("gifs", "1", "zan2");
        gif.findViewById(R.id.icon_zan2).performClick();
        Backend.await(() -> "感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, XiaohuaListTest.zan("gifs", "1", "zan2"));

        // a later page that answers once a refresh has begun is added, not taken for the first page
        gif.onLoadMore();
        // Waits up to 15 s while the main looper is idle, so it stops as soon as the load-more
        // reply has been posted but not yet handled.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ApiServer.closed = true;
        // With the server closed this refresh gets no answer, so the queued page must be appended:
        // 11 earlier replies plus the sent one make 12, and the newest reply is still first.
        gif.onRefresh();
        Backend.await(() -> gif.dataList.size() == 12);
        assertEquals("动起来了", gif.dataList.get(0).get("content"));
        // Reopened so later tests get answers again.
        ApiServer.closed = false;

        gif.findViewById(R.id.header_left_btn).performClick();
        assertTrue(gif.isFinishing());
    }
}
