/*
 * Fetches home, notification, bottom-bar and splash data from the server and stores the parsed
 * results in an ACache that the caller passes in. Each fetch posts its body through one shared
 * ConnectionManager. Its response callback first runs errorTest, which writes the verdict into
 * ParseResultBean's static fields, and then reads those statics back to decide whether to parse.
 * Parsed arrays become lists of string-to-string maps, so cached values hold only text even when
 * the server sent numbers or nested objects. The notification, bottom-list and splash fetches read
 * UserBean.myInfoBean before posting, so that static must be set first.
 */
package com.oblania.app.api;

import android.os.Build;
import android.util.Log;

import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.tools.ACache;
import com.oblania.app.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ApiManager {

    /**
     * Single shared instance, so every fetch in this class posts through the same connection
     * manager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    private static UserBean userBean;
    private static String mJson1 = "";
    /**
     * Sent as the request body by home_getStart; nothing in this class reassigns it.
     */
    private static String mJson2 = "";

    //把JSONArray转成List<Map>并缓存

    /**
     * @param key     JSONArray数组名字
     * @param allobj  要解析的json
     * @param mcache2 缓存
     */
    private static void cache_data_list(final ACache mcache2, final String key, final JSONObject allobj) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            // getString returns the array as JSON text, which is parsed again here. A missing key,
            // a non-array value or a non-object element throws JSONException, and since the put
            // comes after the loop, nothing is cached for that key then.
            JSONArray jsonarry_data_list = new JSONArray(allobj.getString(key));
            for (int i = 0; i < jsonarry_data_list.length(); i++) {
                String keyj, valuej;
                JSONObject jo = jsonarry_data_list.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
                    keyj = (String) iterator.next();
                    // getString turns every value into text, so a number 5 is stored as "5" and a
                    // nested object as its JSON string.
                    valuej = jo.getString(keyj);
                    map.put(keyj, valuej);
                }
                list.add(map);
            }
            // Stored under the same name the array had in the response, such as banner_list; the
            // cast holds because ArrayList is Serializable.
            mcache2.put(key, (Serializable) list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON object and caches six arrays plus the index_chip_info object from the
     * result.
     */
    public static void getHomeAll(final ACache mcache) {

        connectionManager.ClientPost("{}", "home_getIndexContent", new StringCallback() {
            @Override
            public void onResponse(String s) {
                // errorTest writes its verdict into ParseResultBean's static fields. Its return
                // value is ignored and the following lines read those statics, so they hold
                // whatever the last tested response left.
                errorTest(s, "home_getIndexContent");
                if (!ParseResultBean.getIsErrorExist()) {
                    try {
                        if (!ParseResultBean.getResultDate().equals(null)) {
                            JSONObject allobj = new JSONObject(ParseResultBean.getResultDate());
                            // Each array is cached on its own, because cache_data_list catches its
                            // own JSONException: a missing banner_list still lets the other five
                            // be cached.
                            cache_data_list(mcache, "index_menu_list", allobj);
                            cache_data_list(mcache, "banner_list", allobj);
                            cache_data_list(mcache, "index_hot_list", allobj);
                            cache_data_list(mcache, "index_article_list", allobj);
                            cache_data_list(mcache, "index_film_list", allobj);
                            cache_data_list(mcache, "index_yingyue_list", allobj);

                            //单对象,参数也必须是String
                            JSONObject jo2 = new JSONObject(allobj.getString("index_chip_info"));
                            // The chip info is one object flattened into one map; if its key is
                            // missing, the exception reaches the catch below only after the six
                            // lists are already cached.
                            Map<String, String> map = new HashMap<String, String>();
                            for (Iterator iterator = jo2.keys(); iterator.hasNext(); ) {
                                String keyj = (String) iterator.next();
                                String valuej = jo2.getString(keyj);
                                map.put(keyj, valuej);
                            }
                            mcache.put("index_chip_info", (Serializable) map);
                        }
                    } catch (Exception e) {
                        // Also catches the JSONObject constructor failing on a result that is not
                        // an object, such as the empty string errorTest leaves when a payload
                        // fails both parses while the earlier flag was false.
                        Log.e("getAll", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Fetches notifications with offset 0 and limit 15, both sent as strings, and caches them
     * under cache_notify_list.
     */
    public static void getNotifyList(final ACache mcache) {
        JSONStringer headjs = null;
        try {
            headjs = new JSONStringer();
            headjs.object();
            // A null UserBean.myInfoBean throws NullPointerException here; the empty catch at the
            // end swallows it, so no request is posted.
            headjs.key("uuid").value(UserBean.myInfoBean.getUuId());
            headjs.key("os").value("android");
            headjs.key("uid").value(UserBean.myInfoBean.getUserId());
            headjs.endObject();

            JSONStringer bodyjs = new JSONStringer();
            bodyjs.object();
            bodyjs.key("offset").value("0");
            bodyjs.key("limit").value("15");
            bodyjs.endObject();

            connectionManager.ClientPost(bodyjs.toString(), "notify_getList", new StringCallback() {
                @Override
                public void onResponse(String s) {

                    errorTest(s, "notify_getList");
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                // The result must be an array of objects; an object result makes
                                // this constructor throw, and the catch only logs, so
                                // cache_notify_list is not rewritten.
                                JSONArray allobj = new JSONArray(ParseResultBean.getResultDate());
                                List<Map<String, String>> list = new ArrayList<>();
                                for (int i = 0; i < allobj.length(); i++) {
                                    String keyj, valuej;
                                    JSONObject jo = allobj.getJSONObject(i);
                                    Map<String, String> map = new HashMap<>();
                                    for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
                                        keyj = (String) iterator.next();
                                        valuej = jo.getString(keyj);
                                        map.put(keyj, valuej);
                                    }
                                    list.add(map);
                                }
                                // One map per notification, in server order, with every value as a
                                // string.
                                mcache.put("cache_notify_list", (Serializable) list);
                            }
                        } catch (Exception e) {
                            Log.e("bbs_threadList", e.toString());
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the device model in the body and caches one map per bottom_list entry under
     * cache_home_bottom_list.
     */
    public static void getBottom_List(final ACache mcache) {
        JSONStringer headjs = null;
        try {
            headjs = new JSONStringer();
            headjs.object();
            // Same precondition as getNotifyList: without UserBean.myInfoBean the
            // NullPointerException is swallowed and nothing is posted.
            headjs.key("uuid").value(UserBean.myInfoBean.getUuId());
            headjs.key("os").value("android");
            headjs.key("uid").value(UserBean.myInfoBean.getUserId());
            headjs.endObject();

            JSONStringer bodyjs = new JSONStringer();
            bodyjs.object();
            bodyjs.key("os_model").value(Build.MODEL);
            bodyjs.key("debugtest").value("1");
            bodyjs.endObject();

            connectionManager.ClientPost(bodyjs.toString(), "home_getAll", new StringCallback() {
                @Override
                public void onResponse(String s) {

                    errorTest(s, "home_getAll");
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                JSONObject allobj = new JSONObject(ParseResultBean.getResultDate());

                                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                JSONArray jsonarry_data_list = new JSONArray(allobj.getString("bottom_list"));
                                for (int i = 0; i < jsonarry_data_list.length(); i++) {
                                    JSONObject jo = jsonarry_data_list.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    if (jo.has("id")) {
                                        // ids are compared as strings: a JSON number 1 is read
                                        // back as an Integer, which does not equal "1", so that
                                        // entry gets an empty map.
                                        if (jo.get("id").equals("0")) {
                                            map.put("topheaderimg_bg", jo.getString("image"));
                                            // Entry 0 also goes straight to the cache, so
                                            // topheaderimg_bg is stored even if a later entry
                                            // throws and the list itself is never cached.
                                            mcache.put("topheaderimg_bg", jo.getString("image"));
                                        } else if (jo.get("id").equals("1")) {
                                            // Keys take the id as suffix: id "1" with image a,
                                            // image1 b and name c yields mImageViewArray1=a,
                                            // mImageViewArraySel1=b, mImageViewArrayName1=c. A
                                            // missing image1 or name throws and aborts the whole
                                            // list.
                                            map.put("mImageViewArray1", jo.getString("image"));
                                            map.put("mImageViewArraySel1", jo.getString("image1"));
                                            map.put("mImageViewArrayName1", jo.getString("name"));

                                        } else if (jo.get("id").equals("2")) {
                                            map.put("mImageViewArray2", jo.getString("image"));
                                            map.put("mImageViewArraySel2", jo.getString("image1"));
                                            map.put("mImageViewArrayName2", jo.getString("name"));

                                        } else if (jo.get("id").equals("3")) {
                                            map.put("mImageViewArray3", jo.getString("image"));
                                            map.put("mImageViewArraySel3", jo.getString("image1"));
                                            map.put("mImageViewArrayName3", jo.getString("name"));

                                        } else if (jo.get("id").equals("4")) {
                                            map.put("mImageViewArray4", jo.getString("image"));
                                            map.put("mImageViewArraySel4", jo.getString("image1"));
                                            map.put("mImageViewArrayName4", jo.getString("name"));
                                        }
                                    }

                                    // Every element adds a map, empty when id is absent or outside
                                    // 0 to 4, so list positions match array positions.
                                    list.add(map);
                                }
                                mcache.put("cache_home_bottom_list", (Serializable) list);

                            }
                        } catch (Exception e) {
                            Log.e("getAll", e.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * 错误返回判断
     */
    public static ParseResultBean errorTest(final String response, final String apiCamel) {
        // Classifies a response: an e field at the top level, in the first array element or in an
        // object payload marks an error with that code; otherwise the text under apiCamel becomes
        // resultDate. Every setter writes ParseResultBean's statics, so the returned object
        // carries nothing of its own and callers read the statics instead.
        ParseResultBean parseResultBean = new ParseResultBean();
        // resultDate is cleared first, so any early return leaves it as "". A response that is not
        // JSON, or lacks apiCamel, is an error without a code; a payload that is neither an array
        // nor an object keeps the error flag from the previous call.
        parseResultBean.setResultDate("");
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("e")) {
                parseResultBean.setIsErrorExist(true);
                parseResultBean.setErrorCode(jsonObject.getString("e"));
                return parseResultBean;
            }

            // 判断对象或数组
            String mResultJson = jsonObject.getString(apiCamel);

            try {
                // Only element 0 is checked for e, so [{"a":1},{"e":"x"}] counts as success. If
                // element 0 is not an object, getJSONObject throws, the object parse in the catch
                // fails too, and the call ends on the return that keeps the old flag.
                JSONArray jsonArray = new JSONArray(mResultJson);

                if (jsonArray.length() > 0) {
                    JSONObject jsonObjectInner = jsonArray.getJSONObject(0);
                    // 判断是否包含错误字段
                    jsonObjectInner.has("e");
                    if (jsonObjectInner.has("e")) {
                        parseResultBean.setIsErrorExist(true);
                        parseResultBean.setErrorCode(jsonObjectInner
                                .getString("e"));
                        return parseResultBean;
                    }

                    // 最终，JSONObject对象还是在
                    String JSONObjectResult = jsonObject.getString(apiCamel);

                    // JSONObjectResult re-reads the same key, so it equals mResultJson: the array
                    // text itself becomes resultDate.
                    parseResultBean.setIsErrorExist(false);
                    parseResultBean.setResultDate(JSONObjectResult);
                    return parseResultBean;
                } else {
                    // An empty array is an empty result.
                    parseResultBean.setIsErrorExist(false);
                    parseResultBean.setResultDate(mResultJson);
                    return parseResultBean;
                }

            } catch (JSONException e) {
                // 数组转化失败，就把JSONObject对象 作为转化对象进行解析
                try {
                    // Reached for payloads that are not arrays: {"id":3} succeeds with that
                    // object's text as resultDate, while {"e":"x"} sets error code x.
                    JSONObject jsonObject2 = new JSONObject(mResultJson);
                    if (jsonObject2.has("e")) {
                        parseResultBean.setIsErrorExist(true);
                        parseResultBean
                                .setErrorCode(jsonObject2.getString("e"));
                        return parseResultBean;
                    }
                    // 最终，JSONObject对象还是在
                    String JSONObjectResult = jsonObject.getString(apiCamel);
                    parseResultBean.setIsErrorExist(false);
                    parseResultBean.setResultDate(JSONObjectResult);
                    return parseResultBean;
                } catch (JSONException e2) {
                    return parseResultBean;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            parseResultBean.setIsErrorExist(true);
            parseResultBean.setErrorCode("");
            return parseResultBean;
        }

    }

    //获取开屏广告
    public static void home_getStart(final ACache mcache) {

        // Posts mJson2. A result whose status is success rebuilds mcache_loading, any other status
        // removes it, and a result without status leaves it as it was.
        JSONStringer headjs = null;
        try {
            headjs = new JSONStringer();
            headjs.object();
            // Needs UserBean.myInfoBean set, or the NullPointerException ends in the empty catch
            // and the request is never sent.
            headjs.key("uuid").value(UserBean.myInfoBean.getUuId());
            headjs.key("os").value("android");
            headjs.key("uid").value(UserBean.myInfoBean.getUserId());
            headjs.endObject();

            connectionManager.ClientPost(mJson2, "home_getStart", new StringCallback() {
                @Override
                public void onResponse(String s) {
                    Log.v("home_getStart", s + "");
                    errorTest(s, "home_getStart");
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                JSONObject jsonObjectall = new JSONObject(ParseResultBean.getResultDate());
                                // Only fields present in the result are copied, each under a
                                // loading_ name, e.g. image becomes loading_img and url becomes
                                // loading_url.
                                Map<String, String> map = new HashMap<String, String>();
                                Log.d("mcacheloading:", "allobj:" + jsonObjectall.toString());
                                if (jsonObjectall.has("status")) {
                                    if (jsonObjectall.getString("status").equals("success")) {//需要缓存

                                        if (jsonObjectall.has("image")) {
                                            Log.d("mcacheloading123:", jsonObjectall.getString("image"));
                                            map.put("loading_img", jsonObjectall.getString("image"));
                                        }
                                        if (jsonObjectall.has("url")) {
                                            Log.d("mcacheloading123:", jsonObjectall.getString("url"));
                                            map.put("loading_url", jsonObjectall.getString("url"));
                                        }
                                        if (jsonObjectall.has("title")) {
                                            Log.d("mcacheloading123:", jsonObjectall.getString("title"));
                                            map.put("loading_title", jsonObjectall.getString("title"));
                                        }
                                        if (jsonObjectall.has("share_image")) {
                                            Log.d("mcacheloading123:", jsonObjectall.getString("share_image"));
                                            map.put("loading_share_image", jsonObjectall.getString("share_image"));
                                        }
                                        if (jsonObjectall.has("share_content")) {
                                            Log.d("mcacheloading123:", jsonObjectall.getString("share_content"));
                                            map.put("loading_share_content", jsonObjectall.getString("share_content"));
                                        }
                                        // The single map is wrapped in a one-element list before
                                        // it is cached under mcache_loading.
                                        list.add(map);
                                        mcache.put("mcache_loading", (Serializable) list);
                                        Log.d("mcacheloading:", mcache.getAsObject("mcache_loading").toString());

                                    } else {//刪除
                                        mcache.remove("mcache_loading");
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }




}
