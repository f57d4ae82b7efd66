/*
 * Lets the user type a feedback title and body and send them to the server, then closes the screen
 * once the server accepts it. initView binds the fields and routes the back, send and cancel views
 * to onClick, and send leads to submitThis. submitThis checks the two fields, builds a JSON object
 * and posts it with the inherited ClientPost under the "home_feedbacksubmit" action. The callback
 * first runs errorTest, then reads the shared static state it leaves in ParseResultBean, shows the
 * server's "str" message and finishes after a delay.
 */
package com.oblania.app.homewall.My;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Feedback extends ConnectionManager implements View.OnClickListener {

	public ArrayList<HashMap<String, Object>> cache_home_banner_list;
	private HashMap<String, Object> myallnum = new HashMap<String, Object>();
	private HashMap<String, Object> info = new HashMap<String, Object>();
	HashMap<String, Object> myinfo = new HashMap<String, Object>();
	public LayoutInflater inflaterMain;
	private Button back;
	private EditText Etitle;
	private EditText Econtent;
	private TextView send;
	private TextView cancle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initView();
		initData();
	}

	private void initView() {
		back  = (Button) findViewById(R.id.header_left_btn);
		Etitle  = (EditText) findViewById(R.id.title);
		Econtent  = (EditText) findViewById(R.id.content);
		send = (TextView) findViewById(R.id.send);
		cancle = (TextView) findViewById(R.id.cancle);
		back.setClickable(true);
		send.setClickable(true);
		cancle.setClickable(true);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs initView again on every resume, so the view references and click listeners are
		// bound afresh each time the screen returns to the foreground.
		initView();
	}


	/**
	 * 提交
	 */
	private void submitThis() {
		String title = Etitle.getText().toString();
		String content = Econtent.getText().toString();

		// Only an exactly empty string is rejected, so a title or body made only of spaces is
		// still sent.
		if (title.equals("")) {
			Toast.makeText(getApplicationContext(),"请输入标题", Toast.LENGTH_SHORT).show();;
			return;
		} else if (content.equals("")) {
			Toast.makeText(getApplicationContext(),"请输入内容", Toast.LENGTH_SHORT).show();;
			return;
		}
		try {
			// Produces a body such as {"title":"Bug","content":"Crash on save"}, with JSONStringer
			// doing the quoting and escaping.
			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("title").value(title);
			jsonStringer.key("content").value(content);
			jsonStringer.endObject();
			Log.e("getAll", jsonStringer.toString());
			ClientPost(jsonStringer.toString(), "home_feedbacksubmit", new StringCallback() {

				@Override
				public void onResponse(String responseStr) {
					// Must run before the checks below, because it sets the ParseResultBean error
					// flag and result that they read.
					errorTest(responseStr, "home_feedbacksubmit");
					if (!ParseResultBean.getIsErrorExist()) {
						try {
							if (!ParseResultBean.getResultDate().equals(null)) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(responseStr);
									
									// The action name is also the response key; its value is read
									// as text and parsed again, so it must be a JSON object whose
									// "str" field holds the message to show.
									JSONObject joCityJson = new JSONObject(
											jsonObject.getString("home_feedbacksubmit"));
									Toast.makeText(getApplicationContext(), joCityJson.getString("str"), Toast.LENGTH_SHORT).show();;
									
									// The 2000 ms delay keeps the screen open long enough for the
									// toast to be seen before finish() closes it.
									new Handler().postDelayed(new Runnable() {
									public void run() {
									finish();
										}
									}, 2000);

								} catch (JSONException e) {
									// A malformed response is only logged, so the screen stays
									// open and the user can send again.
									Log.e("getAll", e.toString());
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

	@Override
	public void onClick(View v) {
		// Cancel and the header back button both just close the screen; only send triggers a
		// request.
		switch (v.getId()) {
			case R.id.cancle:
				finish();
				break;
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.send:
				submitThis();
				break;
			default:
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void initData() {}
}
