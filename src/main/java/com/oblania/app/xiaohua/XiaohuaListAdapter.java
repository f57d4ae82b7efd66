/*
 * Shows a list of items, each a map of string keys to values, with a title, text, two counters, a
 * date and two icons per row. Each row's icons carry the row position in their tag, so the shared
 * click listener can find that row's "id" in the list. A click highlights the icon and posts two
 * JSON parameters to the context's base URL: one describing the user and device, one naming the
 * item and which counter ("zan1" or "zan2") to raise. The context passed in must be a
 * ConnectionManager, since both the URL and the response check are read from it.
 */
package com.oblania.app.xiaohua;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.app.R;
import com.oblania.app.bean.ParseResultBean;
import com.oblania.app.bean.UserBean;
import com.oblania.app.tools.ConnectionManager;
import com.oblania.app.util.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class XiaohuaListAdapter extends BaseAdapter {
    Context context;
    /**
     * Set by setData and read as is by every adapter method; setData must run before the adapter
     * is attached, since getCount calls list.size().
     */
    ArrayList<HashMap<String, Object>> list;
    public XiaohuaListAdapter(Context context){
        this.context = context;
    }
    public void setData(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String,Object> tmp = list.get(position);

        ViewHolder holder = ViewHolder.getVH(convertView, context, R.layout.act_xiaohua_list_item);
        TextView view_title = holder.getView(R.id.title, TextView.class);
        TextView view_dtime = holder.getView(R.id.dtime, TextView.class);
        TextView view_content = holder.getView(R.id.content, TextView.class);
        ImageView view_icon_zan1 = holder.getView(R.id.icon_zan1, ImageView.class);
        ImageView view_icon_zan2 = holder.getView(R.id.icon_zan2, ImageView.class);
        ImageView view_icon_share = holder.getView(R.id.icon_share, ImageView.class);
        TextView view_num_zan1 = holder.getView(R.id.num_zan1, TextView.class);
        TextView view_num_zan2 = holder.getView(R.id.num_zan2, TextView.class);

        // The position tags are the only link from a clicked icon back to its row; the click
        // listener parses them as the list index.
        view_icon_zan1.setTag(position);
        view_icon_zan2.setTag(position);
        view_icon_share.setTag(position);
        view_icon_share.setVisibility(View.INVISIBLE);
        // Both icons are reset to gray on every bind so a recycled row does not show the
        // highlighted state left by a click on another row.
        view_icon_zan1.setImageResource(R.drawable.icon_list_zan1_gray);
        view_icon_zan2.setImageResource(R.drawable.icon_list_zan1_gray);

        // String concatenation turns a missing key into the text "null" rather than throwing.
        view_title.setText(""+tmp.get("title"));
        view_content.setText(""+tmp.get("content"));
        view_num_zan1.setText(""+tmp.get("zan1"));
        view_num_zan2.setText(""+tmp.get("zan2"));
        // Keeps only the first ten characters of create_time; a value shorter than ten characters
        // throws StringIndexOutOfBoundsException, and a missing key throws NullPointerException.
        view_dtime.setText(""+tmp.get("create_time").toString().substring(0,10));

        holder.convertView.setTag(position);
        // Both icons share one listener, which tells them apart by view id.
        view_icon_zan1.setOnClickListener(onClickListener);
        view_icon_zan2.setOnClickListener(onClickListener);

        return holder.convertView;
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String zan;
            ImageView iv = (ImageView) view;
            // Any view other than icon_zan2 is treated as zan1, so only the two ids the listener
            // is attached to give the right type.
            if(view.getId()==R.id.icon_zan2) {
                iv.setImageResource(R.drawable.icon_list_zan2);
                zan = "zan2";
            }else{
                iv.setImageResource(R.drawable.icon_list_zan1);
                zan = "zan1";
            }
            // The tag holds the position set during binding, for example 3, which selects the
            // fourth map in the list and its "id" value.
            String id = list.get(Integer.parseInt(view.getTag().toString())).get("id").toString();
            JSONStringer mJson2 = new JSONStringer();
            JSONStringer mJson3 = new JSONStringer();
            try {
                mJson2.object();
                mJson2.key("uuid").value(UserBean.myInfoBean.getUuId());
                mJson2.key("os").value("android");
                mJson2.key("uid").value(UserBean.myInfoBean.getUserId());
                mJson2.key("os_model").value(Build.MODEL);
                // sso_id is sent only when it is positive, so a value of 0 leaves the key out of
                // the user object.
                if (UserBean.myInfoBean.getSso_id() > 0) {
                    mJson2.key("sso_id").value(UserBean.myInfoBean.getSso_id());
                }
                mJson2.endObject();

                mJson3.object();
                mJson3.key("id").value(id);
                mJson3.key("zan").value(zan);
                mJson3.endObject();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The icon has already changed before this request, and nothing reverts it if the
            // request fails; only a response without an error shows the thanks toast.
            OkHttpUtils
                .post()
                .url(((ConnectionManager) context).mBaseUrl)
                .addParams("u", mJson2.toString())
                .addParams("home_zan", mJson3.toString())
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onResponse(String response) {
                                 ((ConnectionManager) context).errorTest(response, "home_zan");
                                 if (!ParseResultBean.getIsErrorExist()) {
                                     Toast.makeText(context, "感谢您的支持!", Toast.LENGTH_SHORT).show();
                                 }

                             }
                         }
                );
            Bundle bundle = new Bundle();
            Log.i("---", view.getTag().toString());
        }
    };

}
