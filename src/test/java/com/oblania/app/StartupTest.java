/*
 * Robolectric tests of the first list screen's start-up against the stub server. They check that
 * device details and the crash handler are set, and that a known device signs in with its profile,
 * categories and ads cached. A new device is cached as not signed in, and a closed server shows
 * its error toast and caches nothing.
 */
package com.oblania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.log.GlobalExceptionHandler;
import com.oblania.app.tools.ACache;
import com.oblania.app.xiaohua.XiaohuaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstScreenLogsTheSignedInDeviceIn() throws Exception {
        // The test expects this uuid to sign in as user 1001.
        Backend.start("seed-device-1");
        XiaohuaList list = Robolectric.buildActivity(XiaohuaList.class).setup().get();
        assertNotNull(list.findViewById(R.id.listview));
        assertEquals("android", UserBean.myInfoBean.getOs());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                Integer.parseInt(UserBean.myInfoBean.getScreen_w()));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);

        // The login reply arrives asynchronously, so the test idles the looper until the uid
        // appears.
        Backend.await(() -> UserBean.myInfoBean.getUserId().equals("1001"));
        assertEquals("笑笑", UserBean.myInfoBean.getNickName());
        ACache cache = ACache.get(list);
        assertEquals("yes", cache.getAsString("user_islogin"));
        assertEquals("笑笑", cache.getAsString("user_nickname"));
        assertEquals("avatar_1001.png", cache.getAsString("user_avatar"));
        assertEquals(3, cache.getAsJSONArray("cate_list").length());
        assertEquals("动物", cache.getAsJSONArray("cate_gif").getJSONObject(0).getString("name"));
        assertEquals("http://ad.example/2", new org.json.JSONObject(cache.getAsString("ad_info2")).getString("url"));

        // with a uid, the next screen posts no member_login: a closed server's reply to the list
        // comes back without the login's error toast
        ApiServer.closed = true;
        // Cleared so any toast seen afterwards comes from this second screen.
        ShadowToast.reset();
        Robolectric.buildActivity(XiaohuaList.class).setup();
        // The error flag shows the list reply was handled before the toast check.
        Backend.await(() -> ParseResultBean.getIsErrorExist());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewDeviceIsRegisteredAsNotSignedIn() throws Exception {
        // Appends nanoTime so the uuid differs from the seed device's and from earlier runs.
        Backend.start("new-device-" + System.nanoTime());
        XiaohuaList list = Robolectric.buildActivity(XiaohuaList.class).setup().get();
        Backend.await(() -> !UserBean.myInfoBean.getUserId().isEmpty());
        ACache cache = ACache.get(list);
        assertEquals("no", cache.getAsString("user_islogin"));
        // A device that is not signed in has no cached nickname but still gets ad info.
        assertNull(cache.getAsString("user_nickname"));
        assertNotNull(cache.getAsString("ad_info1"));
    }

    @Test
    public void aClosedServerShowsItsErrorAndNothingIsCached() throws Exception {
        Backend.start("closed-device");
        // Closed before the screen starts, so its first request already fails.
        ApiServer.closed = true;
        XiaohuaList list = Robolectric.buildActivity(XiaohuaList.class).setup().get();
        Backend.await(() -> "后台关闭/调试中(全局)".equals(ShadowToast.getTextOfLatestToast()));
        // Reopens the shared server before the assertions.
        ApiServer.closed = false;
        assertEquals("", UserBean.myInfoBean.getUserId());
        // Nothing from the failed start reaches the cache.
        assertNull(ACache.get(list).getAsString("cate_list"));
        assertNull(ACache.get(list).getAsString("user_islogin"));
    }
}
