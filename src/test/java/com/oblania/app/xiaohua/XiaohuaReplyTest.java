/*
 * Robolectric tests cover the reply screen for joke "1" against the stub server: the joke header
 * fields, reply paging, sending a reply (and a repeat send that fails), the header vote and the
 * back button. setUp signs in, opens XiaohuaReply with the joke's id in "info" and waits for the
 * first ten replies.
 */
package com.oblania.app.xiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblania.app.Backend;
import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XiaohuaReplyTest {
    private XiaohuaReply reply;
    private XListView listView;

    @Before
    public void setUp() throws Exception {
        Backend.signIn("reply-device");
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaohuaReply.class).putExtra("info", info);
        reply = Robolectric.buildActivity(XiaohuaReply.class, intent).setup().get();
        listView = (XListView) reply.findViewById(R.id.listview);
        Backend.await(() -> reply.dataList.size() == 10);
    }

    private String text(int id) {
        return ((TextView) reply.findViewById(id)).getText().toString();
    }

    @Test
    public void headerRepliesAndLoadMore() throws Exception {
        assertEquals("冷笑话 1", text(R.id.title));
        assertEquals("企鹅为什么不怕冷？因为它穿着燕尾服。", text(R.id.content));
        assertEquals("2026-11-02", text(R.id.dtime));
        // The shown vote count matches the count the server holds.
        assertEquals(String.valueOf(XiaohuaListTest.zan("jokes", "1", "zan1")), text(R.id.num_zan1));
        // the refresh header, the joke's header, ten replies and the footer
        assertEquals(2 + 10 + 1, listView.getAdapter().getCount());
        // Counts the server's replies to joke 1, which is how many rows a full load-more must
        // reach.
        int replies = 0;
        for (int i = 0; i < ApiServer.store.getJSONArray("replies").length(); i++) {
            replies += ApiServer.store.getJSONArray("replies").getJSONObject(i).getString("tid").equals("1") ? 1 : 0;
        }
        // Copied into an effectively final local so the lambda below can use it.
        int all = replies;
        // Position 12 is the footer, after the two headers and ten replies.
        listView.getAdapter().getView(12, null, listView).performClick();
        Backend.await(() -> reply.dataList.size() == all);
        // The short page removes the footer, leaving the two headers and every reply.
        assertEquals("short page turns load-more off", 2 + all, listView.getAdapter().getCount());
    }

    @Test
    public void sendReplyStoresItAndReloads() throws Exception {
        EditText field = (EditText) reply.findViewById(R.id.replyTxt);
        field.setText("太好笑了");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The field is cleared as soon as the reply is sent.
        assertEquals("", field.getText().toString());
        Backend.await(() -> "太好笑了".equals(reply.dataList.get(0).get("content")));
        // The stored reply carries the signed-in user's id as mid.
        assertEquals(UserBean.myInfoBean.getUserId(), reply.dataList.get(0).get("mid"));

        int stored = ApiServer.store.getJSONArray("replies").length();
        // The field is now empty, so this send makes the server answer E0001; nothing is stored
        // and the list keeps the earlier reply on top.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Backend.await(() -> ParseResultBean.getIsErrorExist());
        assertEquals("E0001", ParseResultBean.getErrorCode());
        assertEquals(stored, ApiServer.store.getJSONArray("replies").length());
        assertEquals("太好笑了", reply.dataList.get(0).get("content"));
    }

    @Test
    public void headerVoteAndBack() throws Exception {
        int before = XiaohuaListTest.zan("jokes", "1", "zan1");
        reply.findViewById(R.id.icon_zan1).performClick();
        Backend.await(() -> "感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, XiaohuaListTest.zan("jokes", "1", "zan1"));
        // The header's left button finishes the screen.
        reply.findViewById(R.id.header_left_btn).performClick();
        assertTrue(reply.isFinishing());
    }
}
