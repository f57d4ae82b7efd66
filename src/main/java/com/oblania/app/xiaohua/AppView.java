/*
 * Shows one app's detail screen: it reads an info map passed in the launching Intent, posts the
 * item's id to the home_getapp endpoint, copies every field of the reply into that same map, and
 * then fills the title and content views through a handler that holds the screen weakly. The
 * download button gives the map's "file" URL to a static DownManager shared by all instances and
 * starts its background download. It then schedules a runnable that copies the manager's public
 * progress into the progress bar once a second until the value reaches 100. Three thumbnail rows
 * are inflated into a container; tapping any of them shows the full-size image view, and tapping
 * that view hides it again. onDestroy removes the polling runnable so it stops touching this
 * screen's views.
 */
package com.oblania.app.xiaohua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppView extends ConnectionManager implements View.OnClickListener {

    /**
     * Same target file that DownManager writes; installApk below returns early unless a file
     * already exists at this path.
     */
    private static final String saveFileName = "/sdcard/updatedemo/appview.apk";
    private static final String savePath = "/sdcard/updatedemo/";

    private ProgressBar downprogress;
    private TextView progressTxt;
    private Button downbtn;

    public ArrayList<HashMap<String, Object>> cate_list = new ArrayList<>();
    /**
     * Static, so one manager and its progress value are shared by every AppView in the process;
     * each button press calls setDownManager, which makes the current screen its context.
     */
    private static DownManager mUpdateManager = new DownManager();

    private ImageView full_app_view_img;
    private HashMap<String, Object> info = new HashMap<>();
    private Button back;

    private int progress;

    Handler mHandlerTime = new Handler();

    /**
     * Polls the shared manager instead of being notified. Each run copies progress into the bar
     * and reposts itself after 1000 ms while the value is below 100. For example, at 42 it
     * reposts; once the download thread sets 100, the next run shows the completion text and the
     * loop ends.
     */
    Runnable r = new Runnable() {

        @Override
        public void run() {

            progress = mUpdateManager.progress;
            downprogress.setProgress(mUpdateManager.progress);

            if (mUpdateManager.progress < 100) {
                // -----------循环
                mHandlerTime.postDelayed(r, 1000);
            } else if (mUpdateManager.progress == 100) {
                progressTxt.setText("下载完成");
            }

        }

    };

    private static boolean hasNewData = true;
    private final mainHandlerAPP mHandlerAPP = new mainHandlerAPP(this);
    private final mainHandler mHandler = new mainHandler(this);

    /**
     * Holds the screen only through a weak reference so queued messages do not keep a finished
     * activity in memory; a message is dropped once the reference has been cleared.
     */
    private static class mainHandlerAPP extends Handler {
        private final WeakReference<AppView> mActivity;

        public mainHandlerAPP(AppView activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            AppView activity = mActivity.get();
            if (activity != null) {

                switch (msg.what) {

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_view);

        Intent intent = this.getIntent();
        // The details map arrives as a Serializable extra under "info"; when the extra or bundle
        // is missing, the empty map from the field initializer stays in place.
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    info = (HashMap<String, Object>) bundle.getSerializable("info");
                }
            }
        }
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView must run first because initClick attaches listeners to the back and download
        // buttons that it looks up.
        initView();
        initClick();
        initDatas();
    }

    private void initView() {
        back = (Button) this.findViewById(R.id.header_left_btn);
        downbtn = (Button) this.findViewById(R.id.downbtn);
        downprogress = (ProgressBar) this.findViewById(R.id.progress);
        progressTxt = (TextView) this.findViewById(R.id.progressTxt);
        progressTxt.setText("等待开始");
        full_app_view_img = (ImageView) findViewById(R.id.full_app_view_img);
        full_app_view_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                full_app_view_img.setVisibility(View.GONE);
            }
        });
        // Thirty percent of the stored screen width, formatted as text and parsed back. For
        // example, a width of 1080 gives "324.0", which becomes the int 324.
        String num_str = String.valueOf(Integer.valueOf(UserBean.myInfoBean.getScreen_w()) * (0.3));
        int num = new Double(num_str).intValue();
        LinearLayout cate_list_li = (LinearLayout) findViewById(R.id.cate_list_li);
        // Cleared first so that inflating the thumbnails again does not stack duplicates.
        cate_list_li.removeAllViews();
        LayoutInflater factory = LayoutInflater.from(mContext);
        // Always three thumbnails; here each one gets only a click listener that reveals the
        // full-size view.
        for (int i = 0; i < 3; i++) {

            // Inflated with a null parent, so the layout_* attributes on the item's root are not
            // applied when it is added below.
            View view = factory.inflate(R.layout.act_app_view_image, null);

            ImageView img = (ImageView) view.findViewById(R.id.item_app_view_img);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    full_app_view_img.setVisibility(View.VISIBLE);
                }
            });

            cate_list_li.addView(view);
        }
    }

    private void initClick() {
        back.setOnClickListener(this);

        /* 开始下载，并定时刷新当前进度 */
        downbtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.i("button_click", "bck");

                mUpdateManager.setDownManager(AppView.this, info.get("file").toString());
                mUpdateManager.downloadApk();

                progressTxt.setText("下载中...");

                // The first poll runs 100 ms after the press; the runnable itself schedules later
                // polls at one-second intervals.
                mHandlerTime.postDelayed(r, 100);
            }
        });
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    @Override
    public void onClick(View view) {
        // The header back button is registered with this listener and closes the screen.
        switch (view.getId()) {
            case R.id.header_left_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request body from the inherited limit and offset plus the item id as a string;
     * for example, limit 20 and offset 0 give {"limit":20,"offset":0,"id":"…"}.
     */
    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.key("id").value(info.get("id").toString());
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());

            ClientPost(mJson2.toString(), "home_getapp", new StringCallback() {

                @Override
                public void onResponse(String response) {
                    // errorTest receives the reply and the endpoint name before the
                    // ParseResultBean checks below are read.
                    errorTest(response, "home_getapp");
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.e("response", response);
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                try {
                                    dataListTmp.clear();
                                    // The reply's "home_getapp" member holds the app record. Each
                                    // of its keys is copied into info as a string and overwrites
                                    // any key of the same name that came from the launching extra.
                                    JSONObject json = new JSONObject(response);
                                    JSONObject json2 = new JSONObject(json
                                            .getString("home_getapp"));

                                    Iterator<String> it = json2.keys();
                                    // 遍历jsonObject数据，添加到Map对象
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        String value = json2.getString(key);
                                        info.put(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("getAll", ex.toString());
                        }

                        // Message 1 makes mainHandler call setViewData on the handler's thread. It
                        // is sent even when parsing fails, in which case the views show whatever
                        // info already held.
                        hasNewData = true;
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress poll so it does not keep reposting after the screen is gone; the
        // download thread itself is not stopped.
        mHandlerTime.removeCallbacks(r);
    }

    //把json转换为ArrayList 形式
    private ArrayList<HashMap<String, Object>> jsonToArray(JSONArray response) {
        ArrayList<HashMap<String, Object>> dateArray = new ArrayList<HashMap<String, Object>>();
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject mJSONObject = response.getJSONObject(i);

                HashMap<String, Object> data = new HashMap<String, Object>();
                Iterator it = mJSONObject.keys();
                // 遍历jsonObject数据，添加到Map对象
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = mJSONObject.getString(key);
                    data.put(key, value);
                }

                dateArray.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dateArray;
    }

    /**
     * Every message, whatever its what value, refreshes the title and content; as with the other
     * handler, messages are dropped once the activity has been collected.
     */
    private static class mainHandler extends Handler {
        private final WeakReference<AppView> mActivity;

        public mainHandler(AppView activity) {
            mActivity = new WeakReference<AppView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppView activity = mActivity.get();
            if (activity != null) {
                // 处理已经返回的数据
                activity.setViewData();
            }
        }
    }

    /**
     * Reads "name" and "content" from info, so both keys must be present by the time message 1 is
     * handled.
     */
    private void setViewData() {
        ((TextView) findViewById(R.id.title)).setText(info.get("name").toString());
        ((TextView) findViewById(R.id.content)).setText(info.get("content").toString());
    }


}
