/*
 * Lists paged items from the home_getxiaohua endpoint in a pull-to-refresh list, filtered by a row
 * of category tabs built from the cached "cate_list" array. Refresh resets offset to 0 with a page
 * size of 20, load-more advances offset by limit, and tapping a tab resets offset and requests
 * that category. Each reply's "list" is parsed into dataListTmp, then message 1 is sent for a
 * first page or message 2 for a later one. mainHandler passes the message to flushDataList, which
 * replaces or appends dataList, rebinds the adapter and turns load-more off when a page comes back
 * short. Tapping a row opens XiaohuaReply with that row's map as a Serializable extra.
 */
package com.oblania.app.xiaohua;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.app.ProgressHUD;
import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.tools.ConnectionManager;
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

public class XiaohuaList extends ConnectionManager implements View.OnClickListener, XListView.IXListViewListener {

    private XiaohuaListAdapter mAdapter;

    private XListView mListView;
    private ImageView back;
    private ImageView homepage_totop;

    public ArrayList<HashMap<String, Object>> cate_list = new ArrayList<>();

    /**
     * Sent as cate_name; it stays empty until a tab is tapped, so the first load uses an empty
     * category name.
     */
    public String cate_default = "";
    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is drawn as selected before
     * any tap.
     */
    public int select_i = 0;
    HashMap<String, Object> dic1 = new HashMap<>();
    HashMap<String, Object> dic2 = new HashMap<>();

    /**
     * Static and shared by all instances: each reply sets it to true, and it goes back to false
     * after the handler applies a message, so a second message with no reply in between is
     * ignored.
     */
    private static boolean hasNewData = true;
    private final mainHandler mHandler = new mainHandler(this);

    private static class mainHandler extends Handler {
        private final WeakReference<XiaohuaList> mActivity;

        public mainHandler(XiaohuaList activity) {
            mActivity = new WeakReference<XiaohuaList>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            XiaohuaList activity = mActivity.get();
            if (activity != null) {
                // 处理已经返回的数据
                activity.flushDataList(msg, hasNewData);
                hasNewData = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xiaohua_list);
        initView();
        initClick();
    }

    private void initView() {

        // The categories come from the local cache under "cate_list" rather than from a request.
        cate_list = jsonToArray(mcache.getAsJSONArray("cate_list"));

        homepage_totop = (ImageView) findViewById(R.id.homepage_totop);

        mListView = (XListView) findViewById(R.id.listview);
        mAdapter = new XiaohuaListAdapter(this);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true); //这个是控制上提加载更多
        mListView.setAutoLoadEnable(true);

        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions are offset by one from dataList, so position 1 maps to index 0.
                HashMap<String, Object> info = dataList.get(arg2 - 1);
                Intent intent = new Intent();
                intent.setClass(XiaohuaList.this, XiaohuaReply.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // The adapter first gets an empty list and then, if the inherited dataList exists, that
        // same list object, which flushDataList later changes in place.
        mAdapter.setData(new ArrayList<HashMap<String, Object>>());
        if (dataList != null) {
            mAdapter.setData(dataList);
        }

        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);

        setCateView();

        // Starts the first load at once and shows the progress HUD.
        onRefresh();
    }

    private void setCateView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab gets 0.6 / 3, or a fifth, of the screen width; for example, 1080 px gives
        // "216.0", which is parsed to 216.
        String num_str = String.valueOf(dm.widthPixels * 0.6 / 3);
        int num = new Double(num_str).intValue();
        Log.e("num", String.valueOf(num));

        LinearLayout cate_list_li = (LinearLayout) findViewById(R.id.cate_list_li);
        // The tab row is rebuilt on every tab tap, so the old tabs and their listeners are removed
        // first.
        cate_list_li.removeAllViews();
        LayoutInflater factory = LayoutInflater.from(mContext);
        for (int i = 0; i < cate_list.size(); i++) {

            View view = factory.inflate(R.layout.act_cate_list_item, null);
            TextView cateTitle = (TextView) view.findViewById(R.id.cateTitle);
            View lineBottom = view.findViewById(R.id.lineBottom);
            cateTitle.setTag(i);
            cateTitle.setText("" + cate_list.get(i).get("name").toString());

            ViewGroup.LayoutParams mParam = cateTitle.getLayoutParams();
            mParam.width = num;
            cateTitle.setLayoutParams(mParam);

            // The selected tab and its underline use one color scheme; all other tabs use the
            // second scheme.
            if (i == select_i) {
                lineBottom.setBackgroundColor(Color.parseColor("#ffffff"));
                cateTitle.setTextColor(Color.parseColor("#ffffff"));
            } else {
                lineBottom.setBackgroundColor(Color.parseColor("#FEB81C"));
                cateTitle.setTextColor(Color.parseColor("#f7f7f7"));
            }

            cateTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tab's text becomes cate_default and its tag, which holds the loop index,
                    // becomes select_i. The row is redrawn and a first page is requested for that
                    // category. Load-more is turned back on because a previous short page may have
                    // turned it off.
                    TextView btn = (TextView) v;
                    cate_default = btn.getText().toString();
                    select_i = Integer.parseInt(v.getTag().toString());
                    setCateView();

                    offset = 0;
                    mListView.setPullLoadEnable(true);
                    initDatas();
                }
            });

            cate_list_li.addView(view);
        }
    }

    private void initClick() {
        homepage_totop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;

            case R.id.homepage_totop:
                // Scrolls the list back to its first position.
                mListView.setSelection(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Refresh asks for the first 20 rows (10 * 2) and turns load-more back on; the HUD is
        // dismissed when the reply arrives.
        hud = ProgressHUD.show(this, "正在加载数据，请稍后", true, true, null);
        offset = 0;
        limit = 10 * 2;
        mListView.setPullLoadEnable(true);
        initDatas();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances by one page using the limit set by the last refresh; for example, offset goes
        // from 0 to 20 and then to 40.
        offset = offset + limit;
        initDatas();
    }

    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.key("cate_name").value(cate_default);
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());
            // Offset captured when the request is sent, so the reply is handled as a first or
            // later page even if offset changes before it arrives.
            final int page_offset = offset;

            ClientPost(mJson2.toString(), "home_getxiaohua", new StringCallback() {

                @Override
                public void onResponse(String response) {
                    errorTest(response, "home_getxiaohua");
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.e("response", response);
                    if (!ParseResultBean.getIsErrorExist()) {
                        try {
                            if (!ParseResultBean.getResultDate().equals(null)) {
                                try {
                                    dataListTmp.clear();
                                    JSONObject json_obj = new JSONObject(response);
                                    // Expects a "home_getxiaohua" member whose "list" holds the
                                    // rows; a JSONException leaves dataListTmp in the empty state
                                    // set by the clear above.
                                    JSONObject json2 = new JSONObject(json_obj.getString("home_getxiaohua"));
                                    JSONArray mJSONArray = new JSONArray(json2.getString("list"));
                                    dataListTmp = jsonToArray(mJSONArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("getAll", ex.toString());
                        }

                        hasNewData = true;
                        // Offset 0 means a refresh or tab change, handled as message 1, which
                        // replaces the rows; any other offset is message 2, which appends.
                        if (page_offset == 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // For an error reply the list's indicators are stopped directly and no
                        // message is sent, so dataList keeps its previous rows.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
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
     * 加载数据成功返回后处理流程方法
     *
     * @param msg         1 为刷新，2 为加载更多
     * @param hasNewData 是否处理本次返回的数据
     */
    public void flushDataList(Message msg, boolean hasNewData) {
        // Refresh path: dataList is replaced by the new page. With limit 20, a page of 20 rows
        // leaves load-more on, a page of 7 turns it off, and an empty page shows an empty list and
        // turns it off.
        if (msg.what == 1 && hasNewData) {
            //先清空主数据集合
            dataList.clear();
            //把临时数据集合的数据装回主数据集合
            dataList.addAll(dataListTmp);
            //获取主数据集合的数据条数
            int dataCount = dataList.size();
            if (dataCount == 0) {
                //数据条数为0，则为空
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            } else {
                //数据条数不为0，则绑定主数据集合
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                if (dataListTmp.size() < limit) {
                    //如果最后计数小于url的条数，则表示不能再加载了。
                    mListView.setPullLoadEnable(false);
                }
            }
            //清空临时数据
            dataListTmp.clear();

            //关闭ProgressHUD实例
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }

            //通知缓冲原件刷新数据完成
            mListView.stopRefresh();
        } else if (msg.what == 2 && hasNewData) {
            //如果是上拉加载
            //判断临时数据集合的数据条数
            if (dataListTmp.size() == 0) {
                //如果为0，则先绑定主数据集合，再给出提示不能再加载更多。
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            } else {
                if (dataListTmp.size() < limit) {
                    //如果不为0，但小于url的条数，则给出提示不能再加载更多，还是要把临时数据集合的数据装入主数据集合中。
                    mListView.setPullLoadEnable(false);
                }
                //将临时数据集合的数据追加到主集合，最后绑定主集合
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            }

            //关闭ProgressHUD实例
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }

            //通知缓冲原件刷新加载数据完成
            mListView.stopLoadMore();
        }
    }

    private void setAdView() {

    }
}
