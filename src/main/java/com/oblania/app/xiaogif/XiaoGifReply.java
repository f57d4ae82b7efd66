/*
 * Shows the replies to one item passed in through the "info" extra and lets the user post a reply
 * or vote on the item. onResume and pull-to-refresh reset paging and call initDatas, and scrolling
 * to the end calls onLoadMore. Each request posts limit, offset and tid. Its response fills
 * dataListTmp and merges the server's "info" into the item map, then posts message 1 (replace) or
 * 2 (append) to mainHandler. The handler hands that message to flushDataList on the main thread,
 * which adds the header once and updates the adapter. Posting a reply reloads from offset 0.
 */
package com.oblania.app.xiaogif;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.oblania.app.ProgressHUD;
import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.tools.ConnectionManager;
import com.oblania.app.tools.DensityUtil;
import com.oblania.app.widget.XListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class XiaoGifReply extends ConnectionManager implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Static, so it is shared by every instance. Each successful list response sets it true and
     * the handler clears it after each message, so flushDataList only acts on a message that
     * follows fresh data.
     */
    private static boolean hasNewData = true;
    private Button back;

    public ArrayList<HashMap<String, Object>> cate_list = new ArrayList<>();
    /**
     * The item whose replies are shown. Its "id" goes into every request, initDatas overwrites its
     * keys with the server's "info" object, and setHeadinfo reads it.
     */
    private HashMap<String, Object> info = new HashMap<>();

    /**
     * Stays 0 until the header view is added, then becomes 1, so repeated refreshes do not stack
     * more header copies on the list.
     */
    private int is_show_head = 0;

    private XiaoGifReplyAdapter mAdapter;
    private XListView mListView;

    private final mainHandler mHandler = new mainHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xiaohua_reply);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    // If the extra is absent, info stays an empty map. Then info.get("id") is null
                    // in every request builder, the NullPointerException is caught there, and no
                    // request is sent.
                    info = (HashMap<String, Object>) bundle.getSerializable("info");
                }
            }
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//打开时隐藏软键盘

        initView();
        initClick();
    }

    private void initView() {
        back = (Button) findViewById(R.id.header_left_btn);

        mListView = (XListView) findViewById(R.id.listview);
        mAdapter = new XiaoGifReplyAdapter(this);

        mListView.setPullRefreshEnable(true);
        //上拉加载时需要
        mListView.setPullLoadEnable(true);
        //设置自动加载
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        // getCount calls list.size(), so the adapter needs a non-null list before setAdapter. The
        // empty list is swapped for the inherited dataList when that exists.
        mAdapter.setData(new ArrayList<HashMap<String, Object>>());
        if (dataList != null) {
            mAdapter.setData(dataList);
        }
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);

        final EditText replyET = (EditText) findViewById(R.id.replyTxt);
        replyET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action posts; the field is cleared right after the text
                // is posted.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendReply(replyET.getText().toString());
                    replyET.setText("");
                }
                // Returning false leaves the action's default handling to the system.
                return false;
            }
        });
    }

    private void initClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so coming back to the screen shows the current
        // replies.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        hud = ProgressHUD.show(this, "正在加载数据，请稍后", true, true, null);

        // offset is the index of the first reply requested and limit the page size. Pull-to-load
        // is turned back on because an earlier short page may have turned it off.
        offset = 0;
        limit = 10;
        mListView.setPullLoadEnable(true);
        initDatas();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page in fixed steps of 10, matching the limit set in onRefresh. For
        // example, offset 0 becomes 10, and the request asks for replies 10 to 19.
        offset = offset + 10;
        initDatas();
    }

    private void sendReply(String contents) {
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("tid").value(info.get("id").toString());
            // The text is sent as typed; an empty string is posted too.
            mJson.key("content").value(contents);
            mJson.endObject();

            ClientPost(mJson.toString(), "home_setxiaogifrelpy", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    String action = "home_setxiaogifrelpy";
                    errorTest(response, action);
                    if (!(hud == null || !hud.isShowing())) {
                        hud.dismiss();
                    }
                    Log.e("response", response.toString());
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                try {
                                    dataListTmp.clear();
                                    JSONObject result = new JSONObject(response);
                                    JSONObject mObj = new JSONObject(result.getString(action));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("getAll", ex.toString());
                        }
                        // After a successful post the list reloads from offset 0, so the new reply
                        // appears and the handler replaces the list instead of appending.
                        hasNewData = true;
                        offset = 0;
                        initDatas();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.key("tid").value(info.get("id").toString());
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());
            // Captured when the request is made, because a refresh or load-more can change offset
            // before the answer arrives.
            final int page_offset = offset;

            ClientPost(mJson2.toString(), "home_getxiaogifrelpy", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    String action = "home_getxiaogifrelpy";
                    errorTest(response, action);
                    if (!(hud == null || !hud.isShowing())) {
                        hud.dismiss();
                    }
                    Log.e("response", response.toString());
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                try {
                                    dataListTmp.clear();
                                    JSONObject result = new JSONObject(response);
                                    JSONObject mObj = new JSONObject(result.getString(action));
                                    JSONObject rinfo = new JSONObject(mObj.getString("info"));
                                    JSONArray rlist = new JSONArray(mObj.getString("list"));
                                    // Each reply becomes a map of strings; see jsonToArray.
                                    dataListTmp = jsonToArray(rlist);

                                    HashMap<String, Object> map = new HashMap<>();
                                    // Copies every field of the server's "info" into the item map
                                    // as strings, so the header shows the latest counts and sizes.
                                    // setHeadinfo parses width and height back with
                                    // Integer.parseInt.
                                    Iterator it = rinfo.keys();
                                    while (it.hasNext()) {
                                        String key = it.next().toString();
                                        String value = rinfo.getString(key);
                                        info.put(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("getAll", ex.toString());
                        }
                        hasNewData = true;
                        // A request made at offset 0 is a fresh load, so the list is replaced
                        // instead of appended, whatever the offset is by the time it answers.
                        if (page_offset == 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // On a server error both loading indicators stop, so the list does not
                        // stay in a loading state. The shown data is left as it is.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    private void zanThis(final String code) {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("id").value(info.get("id").toString());
            // code is "zan1" or "zan2", one for each of the two vote icons in the header.
            mJson2.key("zan").value(code);
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());

            ClientPost(mJson2.toString(), "home_zan2", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    String action = "home_zan2";
                    errorTest(response, action);
                    if (!(hud == null || !hud.isShowing())) {
                        hud.dismiss();
                    }
                    if (!ParseResultBean.getIsErrorExist()) {
                        Toast.makeText(XiaoGifReply.this, "感谢您的支持!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    /**
     * getString turns numbers and nested objects into their string form. If a JSONException
     * happens partway, the rows converted so far are returned.
     */
    private ArrayList<HashMap<String, Object>> jsonToArray(JSONArray jsonArray) {

        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject mobj = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                Iterator it = mobj.keys();

                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = mobj.getString(key);
                    map.put(key, value);
                }
                result.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the list header from info using the item layout. flushDataList calls it once, on the
     * first replace.
     */
    private void setHeadinfo() {
        LinearLayout cate_list_li = (LinearLayout) findViewById(R.id.cate_list_li);
        View headInfo = LayoutInflater.from(mContext).inflate(R.layout.act_xiaogif_list_item, null);
        TextView title = (TextView) headInfo.findViewById(R.id.title);
        title.setText("" + info.get("title").toString());

        TextView dtime = (TextView) headInfo.findViewById(R.id.dtime);
        // Keeps the first 10 characters of create_time. A shorter string throws
        // StringIndexOutOfBoundsException.
        dtime.setText("" + info.get("create_time").toString().substring(0, 10));


        //图片
        final ImageView icon_image = (ImageView) headInfo.findViewById(R.id.icon_image);
        final ImageView icon_zan1 = (ImageView) headInfo.findViewById(R.id.icon_zan1);
        final ImageView icon_zan2 = (ImageView) headInfo.findViewById(R.id.icon_zan2);
        final ImageView icon_share = (ImageView) headInfo.findViewById(R.id.icon_share);
        TextView num_zan1 = (TextView) headInfo.findViewById(R.id.num_zan1);
        TextView num_zan2 = (TextView) headInfo.findViewById(R.id.num_zan2);
        num_zan1.setText("" + info.get("zan1").toString());
        num_zan2.setText("" + info.get("zan2").toString());
        icon_share.setVisibility(View.INVISIBLE);


        ViewGroup.LayoutParams layoutParams = icon_image.getLayoutParams();
        int max_width = DensityUtil.dip2px(this, 400.0F);
        int height = Integer.parseInt(info.get("height").toString());
        int width = Integer.parseInt(info.get("width").toString());

        // The server's width and height both go through the same DensityUtil.dip2px call, with no
        // cap applied here.
        layoutParams.width = DensityUtil.dip2px(this, width);
        layoutParams.height = DensityUtil.dip2px(this, height);

        icon_image.setLayoutParams(layoutParams);
        Glide.with(this).load(info.get("image").toString()).into(icon_image);


        icon_zan1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zanThis("zan1");
            }
        });

        icon_zan2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zanThis("zan2");
            }
        });

        mListView.addHeaderView(headInfo);
    }

    /**
     * Message 1 replaces the list and message 2 appends to it. A page shorter than limit, or an
     * empty one, turns off pull-to-load. For example, with limit 10, a page of 7 rows means no
     * further loads.
     */
    public void flushDataList(Message msg, boolean hasNewData) {
        if (msg.what == 1 && hasNewData) {
            if (is_show_head == 0) {
                setHeadinfo();
                is_show_head = 1;
            }

            // dataList is refilled in place, so the adapter keeps the same list reference.
            dataList.clear();
            dataList.addAll(dataListTmp);
            if (dataList.size() != 0) {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                if (dataListTmp.size() < limit) {
                    mListView.setPullLoadEnable(false);
                }
            } else {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            }
            // Emptied so that a later append cannot add these rows a second time.
            dataListTmp.clear();
            if (!(hud == null || !hud.isShowing())) {
                hud.dismiss();
            }
            mListView.stopRefresh();
        } else if (msg.what == 2 && hasNewData) {
            if (dataListTmp.size() != 0) {
                if (dataListTmp.size() < limit) {
                    mListView.setPullLoadEnable(false);
                }
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            }
            if (!(hud == null || !hud.isShowing())) {
                hud.dismiss();
            }
            mListView.stopLoadMore();
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive. If the activity is gone, the message is dropped and hasNewData stays true.
     */
    private static class mainHandler extends Handler {
        private final WeakReference<XiaoGifReply> mActivity;

        public mainHandler(XiaoGifReply activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            XiaoGifReply activity = mActivity.get();
            if (activity != null) {
                activity.flushDataList(msg, hasNewData);
                // Cleared after each delivered message, so a second message with no new response
                // in between changes nothing.
                hasNewData = false;
            }
        }
    }
}
