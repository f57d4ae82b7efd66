/*
 * Robolectric tests cover the joke list screen against the stub server: category tabs, paging,
 * pull to refresh, auto load, row taps, back to top and votes. setUp opens XiaohuaList and waits
 * for the first page of 20 rows. drag() feeds the list a synthetic vertical swipe, and zan() reads
 * a vote count straight from the server's store; the reply tests use zan() as well.
 */
package com.oblania.app.xiaohua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.app.Backend;
import com.oblania.app.R;
import com.oblania.app.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XiaohuaListTest {
    private XiaohuaList list;
    private XListView listView;

    @Before
    public void setUp() throws Exception {
        Backend.signIn("list-device");
        list = Robolectric.buildActivity(XiaohuaList.class).setup().get();
        listView = (XListView) list.findViewById(R.id.listview);
        Backend.await(() -> list.dataList.size() == 20);
    }

    /**
     * The title text of the i-th category in the tab strip.
     */
    private TextView tab(int i) {
        return (TextView) ((LinearLayout) list.findViewById(R.id.cate_list_li)).getChildAt(i).findViewById(R.id.cateTitle);
    }

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart and an up at 200 ms; a drag from 5 to 400
     * moves 39.5 px per step.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void listShowsTabsAndFirstPageAndLoadsMore() throws Exception {
        assertEquals("冷笑话", tab(0).getText().toString());
        assertEquals("校园", tab(1).getText().toString());
        // newest first: joke 27 is the newest of the seed
        assertEquals("校园 27", list.dataList.get(0).get("title"));
        // The refresh header, 20 rows and the load-more footer.
        assertEquals(1 + 20 + 1, listView.getAdapter().getCount());

        // the footer loads more: offset 20, limit 20 gives the server's rows 20..27, none twice
        listView.getAdapter().getView(21, null, listView).performClick();
        Backend.await(() -> list.dataList.size() == 28);
        // offset stays at the start of the last page loaded, 20.
        assertEquals(20, list.offset);
        assertEquals(28, list.dataList.stream().map(row -> row.get("id")).distinct().count());
        // Eight rows is fewer than the limit of 20, so the footer is removed: 1 + 28 = 29.
        assertEquals("short page turns load-more off", 1 + 28, listView.getAdapter().getCount());

        // a pull past the header's height refreshes the first page
        Backend.await(() -> listView.getChildAt(0).getHeight() > 0);
        drag(5, 400);
        Backend.await(() -> list.dataList.size() == 20);
        assertEquals(0, list.offset);

        // a refresh that the server answers with an error still ends, and the rows stay
        ApiServer.closed = true;
        drag(5, 400);
        TextView header = (TextView) listView.getAdapter().getView(0, null, listView);
        // While the refresh waits, the header's first word is the refreshing text.
        assertEquals("正在刷新...", header.getText().toString().split(" ")[0]);
        // After the failure the header returns to its pull text.
        Backend.await(() -> header.getText().toString().startsWith("下拉刷新"));
        assertEquals(20, list.dataList.size());
    }

    @Test
    public void categoryTapReloadsThatCategory() throws Exception {
        tab(0).performClick();
        // The first category has 15 rows, the last of which still belongs to it.
        Backend.await(() -> list.dataList.size() == 15);
        assertEquals("冷笑话", list.dataList.get(14).get("cate_name"));
        // The selected tab's title turns white.
        assertEquals(0xFFFFFFFF, tab(0).getCurrentTextColor());
        assertEquals("short page turns load-more off", 1 + 15, listView.getAdapter().getCount());

        tab(1).performClick();
        // Counted right after the tap, before the new page arrives: the old 15 rows plus the
        // footer that was turned back on.
        assertEquals("a category tap turns load-more back on", 1 + 15 + 1, listView.getAdapter().getCount());
        Backend.await(() -> list.dataList.size() == 13);

        tab(2).performClick();
        Backend.await(() -> list.dataList.isEmpty());
        // An empty category leaves only the refresh header.
        assertEquals("empty page turns load-more off", 1, listView.getAdapter().getCount());
    }

    @Test
    public void autoLoadAndEmptyLoadMorePageTurnsLoadMoreOff() throws Exception {
        // with auto load, the last row coming into view when a scroll ends loads more
        listView.setSelection(listView.getCount() - 1);
        Backend.await(() -> listView.getLastVisiblePosition() == listView.getCount() - 1);
        // Reports the scroll ending while the last row is visible, which triggers auto load.
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> list.dataList.size() == 28);
        // Load-more is turned back on, so onLoadMore asks for offset 40; the empty answer turns it
        // off again and leaves 28 rows.
        listView.setPullLoadEnable(true);
        list.onLoadMore();
        Backend.await(() -> list.offset == 40 && listView.getAdapter().getCount() == 1 + 28);
    }

    @Test
    public void rowTapOpensRepliesAndBackToTopScrollsUp() throws Exception {
        // List position 3 is data row 2, because the refresh header takes position 0.
        listView.performItemClick(null, 3, 3);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(XiaohuaReply.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.dataList.get(2), (HashMap<?, ?>) intent.getSerializableExtra("info"));

        listView.setSelection(15);
        Backend.await(() -> listView.getFirstVisiblePosition() > 10);
        list.findViewById(R.id.homepage_totop).performClick();
        // the first row comes to the top (outside touch mode the unselectable refresh header is passed)
        Backend.await(() -> listView.getFirstVisiblePosition() <= 1);
    }

    @Test
    public void rowVotePostsAndThanks() throws Exception {
        Backend.await(() -> listView.getChildCount() > 2);
        // Child 0 is the refresh header, so child 1 shows dataList row 0.
        View row = listView.getChildAt(1);
        ImageView zan2 = (ImageView) row.findViewById(R.id.icon_zan2);
        String id = (String) list.dataList.get(0).get("id");
        int before = zan("jokes", id, "zan2");
        zan2.performClick();
        // The icon switches to the voted drawable at once, before the server answers.
        assertEquals(R.drawable.icon_list_zan2, shadowOf(zan2.getDrawable()).getCreatedFromResId());
        Backend.await(() -> "感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, zan("jokes", id, "zan2"));

        ImageView zan1 = (ImageView) row.findViewById(R.id.icon_zan1);
        zan1.performClick();
        assertEquals(R.drawable.icon_list_zan1, shadowOf(zan1.getDrawable()).getCreatedFromResId());
        Backend.await(() -> zan("jokes", id, "zan1") > 0);
    }

    /** A vote count as the server keeps it. */
    public static int zan(String items, String id, String zan) throws Exception {
        // The server thread changes the store, so it is read under its lock; returns the count of
        // the first item whose id matches.
        synchronized (ApiServer.store) {
            for (int i = 0; i < ApiServer.store.getJSONArray(items).length(); i++) {
                if (ApiServer.store.getJSONArray(items).getJSONObject(i).getString("id").equals(id)) {
                    return ApiServer.store.getJSONArray(items).getJSONObject(i).getInt(zan);
                }
            }
        }
        // No item with that id.
        return -1;
    }
}
