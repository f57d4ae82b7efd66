/*
 * Base activity for the app's screens: it sets up the shared user info, registers the device with
 * the API, sends form-encoded JSON requests and turns the JSON replies into the shared result
 * bean. onCreate makes sure the static user info exists; when that info has no user id, it calls
 * init, which posts a member_login request whose reply goes through parseULogin and into the
 * ACache store. ClientPost and ClientFile both attach a "u" identity parameter and tag each
 * request with the activity, so onDestroy can cancel whatever is still pending. errorTest must run
 * before a reply is read: it sets the error flag, error code and result string that ParseResult
 * and parseULogin rely on. The static flags are shared by every subclass instance.
 */
package com.oblania.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.oblania.app.MspApp;
import com.oblania.app.ProgressHUD;
import com.oblania.app.UserHelper;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.log.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ConnectionManager extends AppCompatActivity {
    public static final String server_url = "http://www.portal.example/index.php";
    public static final String redirectUri = "http://www.portal.example/";

    public String result = "";
    public String mJson2 = "";
    /**
     * Each instance gets its own task; when it runs on a timer it only resets the exit flag held
     * by UserHelper.
     */
    public ExitTimerTask exitTimerTask = new ExitTimerTask();
    /**
     * Static, so a single Timer is shared by every activity built on this class.
     */
    public static Timer tExit = new Timer();
    public static boolean isShake = true;
    public static String shake_a_id = ""; //摇一摇当前奖品id
    public static String shake_lsb_id = ""; //抽奖转盘当前奖品id
    public static boolean shake_again = false;
    public static int NumOfmyCoupons = 0;
    protected static final int SUCCESS_GET_RESULT = 0;

    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();
    public int limit = 10;
    public int offset = 0;


    public static final int THUMB_SIZE = 100;


    public static int NewInform = 0;//收藏夹优惠新通知
    public static boolean NoMore = false;//收藏夹通知判定
    public static boolean isActivityOut = false;//抽奖转盘进入活动进入判定
    public static boolean isActionView = false;//抽奖转盘活动页面进入判定
    public static boolean isCurAct1 = true;//菜单栏返回 Main Action 第一页
    public static boolean isNotification = false;//通知进来的用户的判定
    public static boolean isFromInform = false;//OK忽略通知进来的用户的判定
    public static boolean isloginPOP = false;//已登入用户
    public static boolean isloginBack = false;//关闭过登入界面
    protected MspApp application;

    protected ACache mcache;

    protected ProgressHUD hud;
    private JSONStringer mJson_login = new JSONStringer();
    public String mJson = "";
    boolean is_Uploading_Avator = false;

    private ErrorCode errorCode;
    public ParseResultBean resultBean;
    public UserBean userBean;
    /**
     * Both fields refer to this activity itself and are set when the instance is constructed.
     */
    protected Activity thisActivity = ConnectionManager.this;
    protected Context mContext = ConnectionManager.this;

    public OkHttpClient client = new OkHttpClient();
    /**
     * The API endpoint comes from the "api.url" system property when it is set, otherwise from the
     * fallback URL given here; every request in ClientPost and ClientFile goes to it.
     */
    public String mBaseUrl = System.getProperty("api.url", "http://api.example/index.php?s=/Service/Index/index");
    public static String Now_Version = "4";

    /**
     * Calls application.init() and opens the cache before any request is built, because init and
     * the request helpers read both; only a user id that is still empty triggers the member_login
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean logAll = LogUtil.logAll;
        application = (MspApp) getApplication();
        application.init();
        mcache = ACache.get(ConnectionManager.this);
        // Creates the static user info on first use so that getUserId() below has an object to run
        // on; on later activities the existing info is reused.
        if (UserBean.myInfoBean == null) {
            userBean = new UserBean();
            userBean.myInfoBean();
        }
        if (UserBean.myInfoBean.getUserId().equals("")) {
            init();
            Log.i("uid", "uuid———————————— no uid");
        }
    }

    /**
     * Builds the member_login registration payload from device details and posts it; the reply is
     * handled asynchronously in the callback.
     */
    private void init() {
        String channel = "";
        ApplicationInfo info;
        try {
            // The channel is read from the manifest meta-data key UMENG_CHANNEL, and "movie" is
            // used when the package lookup fails.
            info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e1) {
            channel = "movie";
            e1.printStackTrace();
        }
        JSONStringer mJson = new JSONStringer();
        try {
            mJson.object();
            mJson.key("uuid").value(userBean.myInfoBean.getUuId());
            mJson.key("own_version").value(getVersionCode(ConnectionManager.this));
            mJson.key("os").value(userBean.myInfoBean.getOs());
            mJson.key("os_version").value(userBean.myInfoBean.getOs_version());
            mJson.key("device_name").value(userBean.myInfoBean.getDevice_name());//设备名称
            mJson.key("screen_w").value(userBean.myInfoBean.getScreen_w());//屏幕宽度
            mJson.key("screen_h").value(userBean.myInfoBean.getScreen_h());//屏幕高度
            // first_reg is always sent as 1 from this path.
            mJson.key("first_reg").value(1L);
            mJson.key("from_channel").value(channel);
            // The token key is only added when one is already cached, so a first launch sends no
            // token.
            String toc = mcache.getAsString("token");
            if (toc != null) {
                mJson.key("token").value(toc);
            }
            mJson.endObject();
            Log.i("mJson2.toString()", mJson.toString());
            // The reply is stored in resultBean and then parsed; the E0004 and E0014 branches only
            // log or do nothing, so any other handling happens inside parseULogin.
            ClientPost(mJson.toString(), "member_login", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    resultBean.setResultDate(response);
                    if (resultBean.getResultDate() != null) {
                        parseULogin(resultBean.getResultDate(), ConnectionManager.this);
                        if (resultBean.isErrorExist) {
                            Log.e("splash", "66666666");
                            if (resultBean.getErrorCode().equals("E0004")) {
                                Log.i("MainActivity", "E0004");
                            } else if (resultBean.getErrorCode().equals("E0014")) {
                            }
                        }

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the reply with errorTest under the "member_login" key; on error it runs ErrorCode and
     * returns at once, otherwise it copies the user fields into the user info and the login,
     * category and ad data into the cache.
     */
    public ParseResultBean parseULogin(String result, Activity activity) {

        mcache = ACache.get(activity);
        errorTest(result, "member_login");
        if (resultBean.getIsErrorExist()) {
            errorCode = new ErrorCode();
            errorCode.ErrorHelp(activity);
            return resultBean;
        } else {
            try {
                // Any missing key makes getString throw, and the catch skips every put after that
                // point, so the cache may be only partly updated.
                JSONObject jObject = new JSONObject(result).getJSONObject("member_login");
                Log.i("dfsadfsadfsadfsdaf", jObject.toString());
                //是否验证成功
                resultBean.setResultDate(jObject.getString("status"));
                //个人信息
                userBean.myInfoBean.setUserId(jObject.getString("uid"));
                userBean.myInfoBean.setNickName(jObject.getString("nickname"));
                userBean.myInfoBean.setAvator(jObject.getString("avatar"));
                // An openid of "" or the text "null" marks the user as not logged in, for example
                // {"openid":"null"} stores user_islogin = "no", and in that case nickname and
                // avatar are not cached.
                if (jObject.getString("openid").equals("null")||jObject.getString("openid").equals("")||jObject.getString("openid").equals(null)){
                    mcache.put("user_islogin", "no");
                }else{
                    mcache.put("user_islogin", "yes");
                    mcache.put("user_nickname", jObject.getString("nickname"));
                    mcache.put("user_avatar", jObject.getString("avatar"));
                }
                // cate_list and cate_gif are string fields that are parsed again as arrays, and
                // ad_info1 and ad_info2 are parsed again as objects, before being cached.
                JSONArray jArray1 = new JSONArray(jObject.getString("cate_list"));
                mcache.put("cate_list", jArray1);
                JSONArray jArray2 = new JSONArray(jObject.getString("cate_gif"));
                mcache.put("cate_gif", jArray2);
                JSONObject jObject_ad_info1 = new JSONObject(jObject.getString("ad_info1"));
                mcache.put("ad_info1", jObject_ad_info1);
                JSONObject jObject_ad_info2 = new JSONObject(jObject.getString("ad_info2"));
                mcache.put("ad_info2", jObject_ad_info2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultBean.isErrorExist = false;
        }
        return resultBean;
    }

    /**
     * Sends one form POST with two parameters: "u", which holds the device and user identity JSON,
     * and a parameter named by tag, which holds the request JSON, e.g. tag "member_login" with the
     * payload built in init.
     */
    public void ClientPost(String mJson2, String tag, StringCallback callback) {

        // uid
        JSONStringer mJson1 = new JSONStringer();
        try {
            mJson1.object();
            mJson1.key("uuid").value(userBean.myInfoBean.getUuId());
            mJson1.key("os").value("android");
            mJson1.key("uid").value(userBean.myInfoBean.getUserId());
            mJson1.key("os_model").value(Build.MODEL);
            // sso_id is only sent when it is positive.
            if (userBean.myInfoBean.getSso_id() > 0) {
                mJson1.key("sso_id").value(userBean.myInfoBean.getSso_id());
            }
            mJson1.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagging with this activity lets onDestroy cancel the call through cancelTag.
        OkHttpUtils.post()
                .url(mBaseUrl)
                .tag(this)
                .addParams("u", mJson1.toString())
                .addParams(tag, mJson2)
                .build()
                .execute(callback);

    }

    /**
     * Same two form parameters as ClientPost, plus a multipart file part for each image in the
     * list; a null list sends no files.
     */
    public void ClientFile(String mJson2, String tag, ArrayList<java.io.File> Images, StringCallback callback) {


        // uid
        JSONStringer mJson1 = new JSONStringer();
        try {
            mJson1.object();
            mJson1.key("uuid").value(userBean.myInfoBean.getUuId());
            mJson1.key("os").value("android");
            mJson1.key("uid").value(userBean.myInfoBean.getUserId());
            mJson1.key("os_model").value(Build.MODEL);
            if (userBean.myInfoBean.getSso_id() > 0) {
                mJson1.key("sso_id").value(userBean.myInfoBean.getSso_id());
            }
            mJson1.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("u", mJson1.toString());
        mapParams.put(tag, mJson2);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        if (Images != null) {
            for (int i = 0; i < Images.size(); i++) {
                java.io.File img = Images.get(i);
                // Files are numbered from 1, so two images become image_1 and image_2, and each is
                // uploaded with the file name "avator.jpg".
                postFormBuilder.addFile("image_" + (i + 1), "avator.jpg", img);
            }
        }
        postFormBuilder.url(mBaseUrl)
                .tag(this)
                .addParams("u", mJson1.toString())
                .addParams(tag, mJson2)
                .build()
                .execute(callback);

    }

    public static void connectCancel(Activity activity) {

    }

    /**获得当前时间*/
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        return str;
    }

    /**
     * Returns false when there is no active network, otherwise the availability reported by that
     * network.
     */
    public static boolean isConn(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * Classifies a reply into the shared resultBean. A top-level "e" key is an error with that
     * code; otherwise the value under key is parsed as an array or an object and checked the same
     * way. For example, {"k":{"e":"E0005"}} with key "k" gives error E0005, while {"k":[]} gives
     * success with "[]" as the result.
     */
    public ParseResultBean errorTest(String result_str, String key) {
        Log.i("result_str", "----" + result_str);
        resultBean.setResultDate("");
        try {
            JSONObject rs;
            rs = new JSONObject(result_str);
            // The result string is cleared first, so every error path leaves it empty.
            if (rs.has("e")) {
                resultBean.setIsErrorExist(true);//返回结果为错误信息
                resultBean.setErrorCode(rs.getString("e"));//获取错误code
            } else {
                String data = rs.getString(key);
                try {
                    // Only the first element of a non-empty array is checked for an "e" key; an
                    // empty array counts as success and keeps the raw text.
                    JSONArray jArr = new JSONArray(data);
                    if (jArr.length() > 0) {
                        JSONObject rs1 = jArr.getJSONObject(0);
                        rs1.has("e");
                        if (rs1.has("e")) {
                            resultBean.setIsErrorExist(true);//返回结果为错误信息
                            resultBean.setErrorCode(rs1.getString("e"));//获取错误code
                        } else {
                            String result = rs.getString(key);
                            resultBean.setIsErrorExist(false);
                            resultBean.setResultDate(result);
                        }
                    } else {
                        resultBean.setIsErrorExist(false);
                        resultBean.setResultDate(data);
                    }
                } catch (JSONException ex) {
                    // If the value is not an array it is parsed as an object; if it is neither,
                    // the failure is ignored and the error flag keeps its previous value.
                    try {
                        JSONObject rs1 = new JSONObject(data);
                        if (rs1.has("e")) {
                            resultBean.setIsErrorExist(true);//返回结果为错误信息
                            resultBean.setErrorCode(rs1.getString("e"));//获取错误code
                        } else {
                            String result = rs.getString(key);
                            resultBean.setIsErrorExist(false);
                            resultBean.setResultDate(result);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (JSONException e) {
            // Reached when the reply is not JSON or key is missing; it is marked as an error with
            // an empty code.
            e.printStackTrace();
            resultBean.setIsErrorExist(true);
            resultBean.setErrorCode("");
        }
        return resultBean;
    }

    /**
     * Runs errorTest first; on success it replaces the result with the raw string under key, and
     * on error it runs ErrorCode and returns the bean unchanged.
     */
    public ParseResultBean ParseResult(String result_str, Activity activity, String key) {
        errorTest(result_str, key);
        if (resultBean.getIsErrorExist()) {
            errorCode = new ErrorCode();
            errorCode.ErrorHelp(activity);
            return resultBean;
        } else {
            try {
                JSONObject rs = new JSONObject(result_str);
                resultBean.setResultDate(rs.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultBean.isErrorExist = false;
        }
        return resultBean;
    }

    public ParseResultBean updateResult(String update) {
        resultBean.setResultDate(update);
        return resultBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addScore(Context context) {
    }

    public static void ShutDowns() {
    }

    protected void initPlatforms() {
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 3 dp gives 4.5
     * + 0.5 = 5 px.
     */
    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The timer task clears UserHelper's exit flag when it fires.
     */
    public class ExitTimerTask extends TimerTask {
        @Override
        public void run() {
            UserHelper.setIsExit(false);
        }
    }

    /**
     * Resets the configuration to defaults, which sets the font scale back to 1, on every call, so
     * the system font size does not change this activity's layouts.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void onDestory() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Cancels every pending OkHttpUtils request tagged with this activity, so the callbacks no
     * longer arrive for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
