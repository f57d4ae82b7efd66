/*
 * Tests the API helpers on a device signed in as the seed user. Each ApiManager fetch must cache
 * its data under fixed keys, and must empty or remove that entry once the server has nothing. The
 * reply parsers in ApiManager, in ParseManage and in a screen are checked on hand-made replies,
 * and ClientFile must upload attached images byte for byte. Tests that edit the stub's shared
 * store restore it in finally blocks.
 */
package com.oblania.app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblania.app.Backend;
import com.oblania.app.bean.ParseManage;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.homewall.My.Feedback;
import com.oblania.app.tools.ACache;
import com.oblania.app.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private ACache cache;

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in, so requests carry the seed user.
        Backend.signIn("seed-device-1");
        // Built on the application's context, this reads the same cache folder the screens write
        // to.
        cache = ACache.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeAllCachesTheSixListsAndChipInfo() throws Exception {
        ApiManager.getHomeAll(cache);
        // The chip info signals that the reply was handled; the other six keys are then expected
        // too.
        Backend.await(() -> cache.getAsObject("index_chip_info") != null);
        assertEquals("今日推荐", ((Map<?, ?>) cache.getAsObject("index_chip_info")).get("title"));
        assertEquals(2, ((List<?>) cache.getAsObject("index_menu_list")).size());
        assertEquals(2, ((List<?>) cache.getAsObject("index_article_list")).size());
        for (String key : new String[]{"banner_list", "index_hot_list", "index_film_list", "index_yingyue_list"}) {
            assertEquals(1, ((List<?>) cache.getAsObject(key)).size());
        }
    }

    @Test
    public void notifyListCachesTheUsersNotifications() throws Exception {
        ApiManager.getNotifyList(cache);
        Backend.await(() -> cache.getAsObject("cache_notify_list") != null);
        List<?> notifications = (List<?>) cache.getAsObject("cache_notify_list");
        assertEquals(2, notifications.size());
        assertEquals("欢迎", ((Map<?, ?>) notifications.get(0)).get("title"));

        // once the user has none, the cached list is emptied too
        Object all = ApiServer.store.remove("notifications");
        // An empty list on the server must empty the cache entry rather than leave stale
        // notifications.
        ApiServer.store.put("notifications", new JSONArray());
        try {
            ApiManager.getNotifyList(cache);
            // Waiting for an empty list, not for null, shows the entry was overwritten, not
            // removed.
            Backend.await(() -> ((List<?>) cache.getAsObject("cache_notify_list")).isEmpty());
        } finally {
            ApiServer.store.put("notifications", all);
        }
    }

    @Test
    public void bottomListCachesItsMapsInOrder() throws Exception {
        ApiManager.getBottom_List(cache);
        Backend.await(() -> cache.getAsObject("cache_home_bottom_list") != null);
        List<?> bottom = (List<?>) cache.getAsObject("cache_home_bottom_list");
        // Five maps: the first carries the header background, and the next four carry per-tab
        // fields suffixed with their tab number.
        assertEquals(5, bottom.size());
        assertEquals("bottom_bg.png", ((Map<?, ?>) bottom.get(0)).get("topheaderimg_bg"));
        // The background is also cached on its own as a plain string.
        assertEquals("bottom_bg.png", cache.getAsString("topheaderimg_bg"));
        assertEquals("首页", ((Map<?, ?>) bottom.get(1)).get("mImageViewArrayName1"));
        assertEquals("tab4_sel.png", ((Map<?, ?>) bottom.get(4)).get("mImageViewArraySel4"));
    }

    @Test
    public void startAdIsCachedAndRemovedWhenThereIsNone() throws Exception {
        ApiManager.home_getStart(cache);
        Backend.await(() -> cache.getAsObject("mcache_loading") != null);
        // The start ad is cached as a list of maps, and the first map holds the image and the
        // share text.
        Map<?, ?> ad = (Map<?, ?>) ((List<?>) cache.getAsObject("mcache_loading")).get(0);
        assertEquals("splash.png", ad.get("loading_img"));
        assertEquals("一起来笑", ad.get("loading_share_content"));

        // Without a start ad on the server, the cached one must be removed, not emptied.
        Object startAd = ApiServer.store.remove("start_ad");
        try {
            ApiManager.home_getStart(cache);
            Backend.await(() -> cache.getAsObject("mcache_loading") == null);
        } finally {
            ApiServer.store.put("start_ad", startAd);
        }
    }

    @Test
    public void resultParsingOfEachParser() throws Exception {
        // Hand-made replies under key k: an object, an array, a top-level e code, e codes nested
        // in an object or in an array element, and an empty array.
        String object = "{\"k\":{\"a\":1}}", array = "{\"k\":[{\"a\":1}]}", error = "{\"e\":\"E0005\"}";
        String innerObject = "{\"k\":{\"e\":\"E0009\"}}", innerArray = "{\"k\":[{\"e\":\"E0010\"}]}", empty = "{\"k\":[]}";

        // Each parse leaves its outcome in ParseResultBean's static fields, so every assertion
        // reads the latest call.
        ApiManager.errorTest(object, "k");
        assertFalse(ParseResultBean.isErrorExist);
        assertEquals("{\"a\":1}", ParseResultBean.resultDate);
        ApiManager.errorTest(array, "k");
        assertEquals("[{\"a\":1}]", ParseResultBean.resultDate);
        // ApiManager's parser finds an e code inside an array element.
        ApiManager.errorTest(innerArray, "k");
        assertTrue(ParseResultBean.isErrorExist);
        assertEquals("E0010", ParseResultBean.errorCode);
        ApiManager.errorTest(empty, "k");
        assertEquals("an empty array is an empty result", "[]", ParseResultBean.resultDate);
        assertFalse(ParseResultBean.isErrorExist);

        ParseManage.errorTest(object, "k");
        assertFalse(ParseResultBean.isErrorExist);
        ParseManage.errorTest(error, "k");
        assertTrue(ParseResultBean.isErrorExist);
        assertEquals("E0005", ParseResultBean.errorCode);
        ParseManage.errorTest(empty, "k");
        assertEquals("[]", ParseResultBean.resultDate);
        assertFalse(ParseResultBean.isErrorExist);
        ParseManage.errorTest("<html>", "k");
        assertTrue("a reply that is not JSON is an error", ParseResultBean.isErrorExist);
        // An e code inside the object makes ParseManage return null and record that code.
        assertNull(ParseManage.errorTest(innerObject, "k"));
        assertEquals("E0009", ParseResultBean.errorCode);

        // A screen's own parser needs a live activity, so a Feedback screen is built.
        Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
        screen.errorTest(array, "k");
        assertFalse(ParseResultBean.isErrorExist);
        assertEquals("[{\"a\":1}]", ParseResultBean.resultDate);
        screen.errorTest(innerObject, "k");
        assertTrue(ParseResultBean.isErrorExist);
        screen.ParseResult(object, screen, "k");
        assertEquals("{\"a\":1}", ParseResultBean.resultDate);
        screen.ParseResult("<html>", screen, "k");
        assertTrue(ParseResultBean.isErrorExist);
        // The test expects this top-level code to show the closed-server toast.
        screen.ParseResult("{\"e\":\"E0008\"}", screen, "k");
        assertEquals("后台关闭/调试中(全局)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientFileSendsItsImagesToTheServer() throws Exception {
        ConnectionManager screen = Robolectric.buildActivity(Feedback.class).setup().get();
        ArrayList<File> images = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Each file's content differs in one index byte, so the two uploads can be told apart.
            File image = File.createTempFile("image", ".jpg");
            Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0, (byte) i, '\r', '\n'});
            images.add(image);
        }
        // Counting first lets the new entry be found at this index.
        int stored = ApiServer.store.getJSONArray("feedback").length();
        // A one-element array lets the anonymous callback hand its reply to the test.
        String[] reply = new String[1];
        screen.ClientFile("{\"title\":\"截图\",\"content\":\"见附件\"}", "home_feedbacksubmit", images, new StringCallback() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        });
        Backend.await(() -> reply[0] != null);
        assertTrue(new JSONObject(reply[0]).getJSONObject("home_feedbacksubmit").has("str"));
        JSONObject files = ApiServer.store.getJSONArray("feedback").getJSONObject(stored).getJSONObject("files");
        // The stub keeps uploads Base64-encoded. The second file must come back under image_2 with
        // identical bytes, and exactly two files must be stored.
        assertArrayEquals(Files.readAllBytes(images.get(1).toPath()), Base64.getDecoder().decode(files.getString("image_2")));
        assertEquals(2, files.length());
    }
}
