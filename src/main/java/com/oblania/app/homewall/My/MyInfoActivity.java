/*
 * Builds the user's "my" screen from the cached nickname, rows that open the user agreement and
 * privacy pages in Webapp or the Feedback screen, and badges driven by server counts. onResume
 * rebinds the views and then calls getUserInfo. That method posts the sso_id under
 * "home_getallnum", shows or hides two hint badges and sends message 1 to mHandler. mainHandler
 * hands the message to flushDataList, which moves the inherited dataListTmp contents into
 * dataList. getInfo is a separate request that merges the member record into myinfo and writes the
 * nickname into the name label.
 */
package com.oblania.app.homewall.My;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.oblania.app.R;
import com.oblania.app.Webapp;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MyInfoActivity extends ConnectionManager implements View.OnClickListener {

	public ArrayList<HashMap<String, Object>> cache_home_banner_list;
	private HashMap<String, Object> myallnum = new HashMap<String, Object>();
	private HashMap<String, Object> info = new HashMap<String, Object>();
	HashMap<String, Object> myinfo = new HashMap<String, Object>();
	public LayoutInflater inflaterMain;
	
	private View toastRoot;

	private RelativeLayout rl_feedback;

	private RelativeLayout rl_attentent;

	private RelativeLayout rl_letter;

	private TextView item_username;

	private ImageView image1;

	private TextView attentent_number;

	private TextView tuantuan_number;

	private TextView letter_number;

	private RelativeLayout zuanshi;

	private RelativeLayout huati;

	private RelativeLayout fenshi;

	private RelativeLayout yingbi;

	private TextView redpaper_number;
	private RelativeLayout rl_redpaper;

	private TextView notice_number;
	private RelativeLayout rl_notice;
	private View notice_line;

	private ScrollView myinfo_detail;
	private RelativeLayout login_phone;
	private LinearLayout login_weixin;
	private RelativeLayout rl_order;
	private ImageView ivSetting;
	private TextView hintSX;
	private TextView hintHB;
	private TextView hintTG;
	private TextView hintYY;
	private TextView hintHT;
	private TextView hintFS;

	private RelativeLayout register;

	private LinearLayout login_qq;

	private String imei;

	private LinearLayout myinfo_star;

	private ImageView setting;

	private Toast toast = null;
	/**
	 * Built as a field so it exists before any response arrives; its no-argument Handler binds to
	 * the looper of the thread constructing the activity.
	 */
	private final mainHandler mHandler = new mainHandler(MyInfoActivity.this);
	private CsjAd csjc = new CsjAd();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_center);
		initView();
		initData();
	}

	private void initView() {
		myinfo_detail = ((ScrollView) findViewById(R.id.myinfo_detail));
		UserBean.myInfoBean.getSso_id();
		myinfo_detail.setVisibility(View.VISIBLE);

		item_username = ((TextView) findViewById(R.id.item_username));

		image1 = ((ImageView) findViewById(R.id.image1));

		rl_letter = ((RelativeLayout) findViewById(R.id.rl_letter));
		rl_attentent = ((RelativeLayout) findViewById(R.id.rl_attentent));


		rl_feedback  = ((RelativeLayout) findViewById(R.id.rl_feedback));

		tuantuan_number = ((TextView) findViewById(R.id.tuantuan_number));
		// mcache is inherited; the name label starts with the cached nickname until a server
		// response replaces it.
		String nickname = mcache.getAsString("user_nickname");
		item_username.setText(nickname );

		hintSX = (TextView) findViewById(R.id.hint_s);
		hintHB = (TextView) findViewById(R.id.hint_hb);
		// Must come after the findViewById calls above, since it registers listeners on the rows
		// they return.
		initClick();
	}

	private void initClick() {
		rl_letter.setOnClickListener(this);
		rl_attentent.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding first means getUserInfo's callback writes to the current hintSX and hintHB
		// views, and the counts are fetched again each time the screen comes back.
		initView();
		getUserInfo();
	}

	private void initData() {
		mcache.getAsString("user_avatar");
	}

	/**
	 * Only message 1 is handled. dataList is cleared, filled from dataListTmp and then dataListTmp
	 * is emptied, so each swap shows exactly one response's data. The sms_num label is updated
	 * only when myallnum holds that key.
	 */
	public void flushDataList(Message msg) {
		if (msg.what == 1) {
			dataList.clear();
			dataList.addAll(dataListTmp);
			dataListTmp.clear();
			if (myallnum != null) {
				if (myallnum.containsKey("sms_num")) {
					letter_number.setText(myallnum.get("sms_num").toString());
				}
			}
		}
	}

	private void getInfo() {

		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			// Concatenating onto a string literal sends the id as a JSON string, while getUserInfo
			// passes the value unconverted.
			jsonStringer.key("sso_id").value(""+ UserBean.myInfoBean.getSso_id());
			jsonStringer.endObject();
			Log.e("getAll", jsonStringer.toString());
			ClientPost(jsonStringer.toString(), "member_getMember",
					new StringCallback() {
						@Override
						public void onResponse(String responseStr) {
							errorTest(responseStr,"member_getMember");
							if (!ParseResultBean.getIsErrorExist()) {
								try {
									if (!ParseResultBean.getResultDate()
											.equals(null)) {
										JSONObject home_getallnum = null;
										try {
											// Unlike getUserInfo, this parses the result held by
											// ParseResultBean rather than the raw response text.
											home_getallnum = new JSONObject(
													ParseResultBean
															.getResultDate());
											Iterator<String> it = home_getallnum
													.keys();
											while (it.hasNext()) {
												String key = it.next();
												String value = home_getallnum
														.getString(key);
												// Each value is stored as text via getString, so
												// nested objects become their JSON text, and keys
												// already in myinfo are overwritten.
												myinfo.put(key, value);
												
											}
											if (myinfo
													.containsKey("nickname")) {
												// Shows the nickname followed by a fixed suffix.
												item_username
														.setText(myinfo
																.get("nickname")
																+ "姓名");
											}
											
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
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

	public void getUserInfo() {

		try {
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("sso_id").value( UserBean.myInfoBean.getSso_id());
			jsonStringer.endObject();
			Log.e("getAll", jsonStringer.toString());
			ClientPost(jsonStringer.toString(), "home_getallnum",
					new StringCallback() {

						@Override
						public void onResponse(String responseStr) {
							errorTest(responseStr, "home_getallnum");
							if (!ParseResultBean.getIsErrorExist()) {
								try {
									if (!ParseResultBean.getResultDate()
											.equals(null)) {
										// Cleared before parsing so flushDataList never copies
										// entries left over from an earlier response.
										dataListTmp.clear();
										JSONObject jsonObject = null;
										try {
											jsonObject = new JSONObject(responseStr);
											JSONObject home_getallnum = new JSONObject(
													jsonObject.getString("home_getallnum"));
											Log.i("outinfo","outinfo:" + "----" + home_getallnum.toString());
											// getInt throws if a count is missing or not numeric,
											// which skips both badge updates. For example,
											// fuli_num 3 shows hintSX, while task_num 0 hides
											// hintHB.
											int num_fuli = home_getallnum.getInt("fuli_num");
											int num_task = home_getallnum.getInt("task_num");
											if(num_fuli > 0)hintSX.setVisibility(View.VISIBLE);else hintSX.setVisibility(View.GONE);
											if(num_task > 0)hintHB.setVisibility(View.VISIBLE);else hintHB.setVisibility(View.GONE);
											Log.i("num_fuli","num_fuli:" + "----" + num_fuli);
											Log.i("num_task","num_task:" + "----" + num_task);
											
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										// Sits outside the inner try, so the handler is notified
										// even when parsing the counts failed.
										mHandler.sendEmptyMessage(1);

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

	private void loginPhone() {

	}


	private void printStatusMsg(String msg) {
		// A null message is ignored rather than logged.
		if (msg != null) {
			Log.d("----", msg);
		}
	}

	private class CsjAd{
		public void CsjAd(){
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_letter:
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://app.example/Home/Index/yhxy/uuid/"+UserBean.myInfoBean.getUuId());
				bundle.putString("web_title", "用户协议");
				intent.putExtras(bundle);
				intent.setClass(this, Webapp.class);
				startActivity(intent);
			}
			break;
		case R.id.header_left_btn:
			onBackPressed();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rl_attentent:
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://app.example/Home/Index/ys/uuid/"+UserBean.myInfoBean.getUuId());
				bundle.putString("web_title", "隐私政策");
				intent.putExtras(bundle);
				intent.setClass(this, Webapp.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_feedback:
			{
				Intent intent = new Intent();
				intent.setClass(this, Feedback.class);
				startActivity(intent);
			}
			break;
		default:
			Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void toRegister(boolean toRegister) {

	}

	private void showToast(String text){

	}

	/**
	 * Reaches the activity through a weak reference, and drops the message if the activity has
	 * already been collected.
	 */
	private class mainHandler extends Handler {
		private final WeakReference<MyInfoActivity> mActivity;

		public mainHandler(MyInfoActivity activity) {
			mActivity = new WeakReference<MyInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyInfoActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.flushDataList(msg);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the superclass handles it, every activity result is passed on to the share API so
		// it can receive results returned to this screen.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	UMShareAPI mShareAPI ;

}
