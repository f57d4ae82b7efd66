/*
 * Shows the replies to one item, whose fields arrive as a map under the "info" extra, and lets the
 * user post a new reply or raise either counter of that item. Replies load in pages of 10:
 * initDatas posts limit, offset and the item id, then its response fills dataListTmp and merges
 * the returned "info" into the item map. The handler then calls flushDataList, which either
 * replaces dataList (request made at offset 0) or appends to it (later offsets) and updates the
 * adapter. The static hasNewData flag is set by each response and cleared after each handled
 * message, so it is shared by every instance of this screen. offset, limit, hud, dataList,
 * dataListTmp and ClientPost are inherited from ConnectionManager.
 */
package com.oblania.app.xiaohua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class XiaohuaReply extends ConnectionManager implements View.OnClickListener,XListView.IXListViewListener{
	private XListView mListView;
	private XiaohuaReplyAdapter mAdapter;
	/**
	 * Not read or written anywhere in this class.
	 */
	public ArrayList<HashMap<String,Object>> cate_list = new ArrayList<HashMap<String,Object>>();

	private Button back;
	private HashMap<String,Object> info = new HashMap<String,Object>();
	/**
	 * Set to 1 once the header row has been added, so reloading the first page does not add a
	 * second header.
	 */
	private int is_show_head = 0;

	/**
	 * Static, so its value is shared by every instance of this screen; it is set true when a list
	 * response arrives and false once the handler has passed it to flushDataList.
	 */
	private static boolean hasNewData = true;
	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished screen in
	 * memory.
	 */
	private final mainHandler mHandler = new mainHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xiaohua_reply);

		Intent intent = getIntent();
		if(!intent.equals(null)){
			Bundle b = intent.getExtras();
			if(b != null){
				if(b.containsKey("info")){
					// Replaces the empty default map; every request reads info's "id", so without
					// this extra those requests throw before posting and the error is caught
					// silently.
					info = (HashMap<String,Object>)b.getSerializable("info");
				}
			}
		}
		Window window = getWindow();
		// Keeps the keyboard hidden when the screen opens, even though it contains the reply
		// input.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initView();
		initClick();

	}
	private void initView() {
		back = (Button) findViewById(R.id.header_left_btn);
		mListView = (XListView) findViewById(R.id.listview);

		mAdapter = new XiaohuaReplyAdapter(this);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());

		// Gives the adapter a non-null list before it is attached, in case the inherited dataList
		// is null.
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
				// Only the keyboard's send action posts a reply; the field is cleared immediately,
				// whether or not the post later succeeds.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendReply(replyET.getText().toString());
					replyET.setText("");
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
	}
	private void initClick(){
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.header_left_btn){
			finish();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from the first page, so replies posted elsewhere
        // appear.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Shows a progress dialog that the response callback and flushDataList both dismiss.
        hud = ProgressHUD.show(this, "正在加载数据，请稍后", true, true, null);
        offset = 0;
		limit = 10;
        // Re-enables load more, which flushDataList turns off after a short or empty page.
        mListView.setPullLoadEnable(true);
        initDatas();
    }

    @Override
    public void onLoadMore() {
        // Steps by 10 to match the limit set in onRefresh; for example, after two loads the offset
        // is 20 and the request asks for replies 21 to 30.
        offset = offset + 10;
        initDatas();
    }

	private void sendReply(String content){
		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("tid").value(info.get("id").toString());
			mJson2.key("content").value(content);
			mJson2.endObject();

			// On success the reply list reloads from offset 0, so the new reply is shown in its
			// place in the server's order.
			ClientPost(mJson2.toString(), "home_setxiaohuarelpy", new StringCallback() {
				@Override
				public void onResponse(String response) {
					errorTest(response, "home_setxiaohuarelpy");
					if((hud != null) && (hud.isShowing())) {
						hud.dismiss();
					}
					Log.e("response", response);
					if (!ParseResultBean.getIsErrorExist()) {
						try {
							if (!ParseResultBean.getResultDate().equals(null)) {
								try {
									dataListTmp.clear();
									JSONObject jsonObject = new JSONObject(response);
									// Parsing this key only checks that it is present in the
									// response; a missing key throws JSONException, which is
									// caught below, and the reload still follows.
									new JSONObject(jsonObject.getString("home_setxiaohuarelpy"));

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.e("getAll", e.toString());
						}
						// The reload reuses the current limit and sends message 1, which replaces
						// the whole list.
						hasNewData = true;
						offset = 0;
						initDatas();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){

		}
	}
	private void initDatas(){
		try{
			JSONStringer mJson2= new JSONStringer();
			mJson2.object();
			mJson2.key("limit").value(limit);
			mJson2.key("offset").value(offset);
			mJson2.key("tid").value(info.get("id").toString());
			mJson2.endObject();
			Log.e("mJson2.toString()",mJson2.toString());
			// Captures the offset at request time, because onRefresh or onLoadMore can change the
			// field before the response arrives.
			final int page_offset = offset;
			ClientPost(mJson2.toString(), "home_getxiaohuarelpy", new StringCallback() {
				@Override
				public void onResponse(String response) {
					errorTest(response, "home_getxiaohuarelpy");
					if((hud != null) && (hud.isShowing())) {
						hud.dismiss();
					}
					Log.e("response", response);
					if (!ParseResultBean.getIsErrorExist()) {
						try {
							if (!ParseResultBean.getResultDate().equals(null)) {
								try {
									dataListTmp.clear();
									JSONObject jsonObject = new JSONObject(response);
									JSONObject h = new JSONObject(jsonObject.getString("home_getxiaohuarelpy"));

									// The response carries the item itself under "info" and its
									// replies under "list".
									JSONObject infoH = new JSONObject(h.getString("info"));
									JSONArray tmp_list = new JSONArray(h.getString("list"));
									dataListTmp = jsonToArray(tmp_list);

									HashMap<String, Object> pHashMap = new HashMap<String, Object>();
									Iterator key = infoH.keys(); //获得keys
									while (key.hasNext()) {
										String v_key = key.next().toString();
										String v_val = infoH.getString(v_key);
										// Fields from the response overwrite those passed in,
										// stored as strings, so the header shows the latest
										// counts.
										info.put(v_key, v_val);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.e("getAll", e.toString());
						}
						hasNewData = true;
						// Message 1 replaces the list (first page) and message 2 appends (later
						// pages), chosen by whether this request was made at offset zero.
						if(page_offset == 0) {
							mHandler.sendEmptyMessage(1);
						}else{
							mHandler.sendEmptyMessage(2);
						}
					}else{
						mListView.stopRefresh();
						mListView.stopLoadMore();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){

		}
	}
	/**
	 * Raises one counter of the item shown in the header; type is "zan1" or "zan2", and unlike the
	 * list rows, no icon changes here.
	 */
	private void zanThis(String type){
		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("id").value(info.get("id").toString());
			mJson2.key("zan").value(type);
			mJson2.endObject();

			Log.e("mJson2.toString()", mJson2.toString());

			ClientPost(mJson2.toString(), "home_zan", new StringCallback() {
				@Override
				public void onResponse(String response) {
					errorTest(response, "home_zan");
					if ((hud != null) && (hud.isShowing())) {
						hud.dismiss();
					}
					if (!ParseResultBean.getIsErrorExist()) {
						Toast.makeText(XiaohuaReply.this, "感谢您的支持!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){

		}
	}
	/**
	 * Converts each JSON object into a map with every value read as a string, so numbers become
	 * their text form. If an element fails to parse, the rows read before it are returned; for
	 * example, an array of three whose third element is not an object gives two rows.
	 */
	private ArrayList<HashMap<String,Object>> jsonToArray(JSONArray mJson){
		ArrayList<HashMap<String,Object>> Data = new ArrayList<HashMap<String,Object>>();
		try{
			for(int i=0;i<mJson.length();i++){
				JSONObject tmpO = mJson.getJSONObject(i);
				HashMap<String,Object> pHashMap = new HashMap<String,Object>();
				Iterator key = tmpO.keys();
				while (key.hasNext()) {
					String v_key = key.next().toString();
					String v_val = tmpO.getString(v_key);
					pHashMap.put(v_key, v_val);
				}
				Data.add(pHashMap);
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		return Data;
	}
	/**
	 * Builds the item header from the list item layout, filled from info; it needs the keys title,
	 * content, create_time, zan1 and zan2, and throws if any is missing.
	 */
	private void setHeadinfo(){
		LinearLayout mainContent = (LinearLayout) findViewById(R.id.cate_list_li);
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.act_xiaohua_list_item, null);

		TextView view_title = (TextView) convertView.findViewById(R.id.title);
		TextView view_content = (TextView) convertView.findViewById(R.id.content);
		TextView view_dtime = (TextView) convertView.findViewById(R.id.dtime);

		view_title.setText("" + info.get("title").toString());
		view_content.setText("" + info.get("content").toString());
		view_dtime.setText("" + info.get("create_time").toString().substring(0,10));

		ImageView view_icon_zan1 = (ImageView) convertView.findViewById(R.id.icon_zan1);
		ImageView view_icon_zan2 = (ImageView) convertView.findViewById(R.id.icon_zan2);
		ImageView view_icon_share = (ImageView) convertView.findViewById(R.id.icon_share);
		TextView view_num_zan1 = (TextView) convertView.findViewById(R.id.num_zan1);
		TextView view_num_zan2 = (TextView) convertView.findViewById(R.id.num_zan2);

		view_icon_share.setVisibility(View.INVISIBLE);
		view_num_zan1.setText(""+info.get("zan1").toString());
		view_num_zan2.setText(""+info.get("zan2").toString());

		view_icon_zan1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zanThis("zan1");
			}
		});
		view_icon_zan2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zanThis("zan2");
			}
		});

		// Called only from flushDataList's first-page branch, after the first successful list
		// response, so info already holds the server's fields.
		mListView.addHeaderView(convertView);
	}
	/**
	 * The hasNewData argument gates both branches, so a repeated message without a new response
	 * does nothing.
	 */
	public void flushDataList(Message msg,boolean hasNewData){
		// Message 1 replaces the list and adds the header the first time.
		if(msg.what == 1&&hasNewData){
			if(is_show_head == 0) {
				setHeadinfo();
				is_show_head = 1;
			}
			dataList.clear();
			dataList.addAll(dataListTmp);
			if(dataList.size() != 0) {
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
				// A page shorter than the limit is the last one; for example, 7 rows with a limit
				// of 10 turns off load more.
				if (dataListTmp.size() < limit) {
					mListView.setPullLoadEnable(false);
				}
			}else{
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
				mListView.setPullLoadEnable(false);
			}
			dataListTmp.clear();
			if((hud != null) && (hud.isShowing())) {
				hud.dismiss();
			}
			mListView.stopRefresh();
		}else if(msg.what == 2&&hasNewData){
			// Message 2 appends a later page; an empty page only turns off load more.
			if(dataListTmp.size() != 0) {
				if (dataListTmp.size() < limit) {
					mListView.setPullLoadEnable(false);
				}
				dataList.addAll(dataListTmp);
				dataListTmp.clear();
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
				mListView.setPullLoadEnable(false);
			}
			if((hud != null) && (hud.isShowing())) {
				hud.dismiss();
			}
			mListView.stopLoadMore();
		}
	}
	private static class mainHandler extends Handler {
		private final WeakReference<XiaohuaReply> mActivity;

		public mainHandler(XiaohuaReply activity) {
			mActivity = new WeakReference<XiaohuaReply>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			XiaohuaReply activity = mActivity.get();
			// If the activity has been collected, the message is dropped and the flag is left
			// unchanged.
			if (activity != null) {
				activity.flushDataList(msg, hasNewData);
				// Clearing the flag after each message makes a second message without a new
				// response do nothing.
				hasNewData = false;
			}
		}
	}
}
