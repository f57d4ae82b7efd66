/*
 * Binds reply maps to the reply item layout, putting each reply's "mid" in the title view and its
 * "content" in the body. Concatenating with an empty string shows a missing key as the text
 * "null". setData must supply a list before the adapter is attached, because getCount reads its
 * size. The list is kept by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.oblania.app.xiaohua;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.app.R;
import com.oblania.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class XiaohuaReplyAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    public XiaohuaReplyAdapter(Context context){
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

        ViewHolder holder = ViewHolder.getVH(convertView, context, R.layout.act_xiaohua_reply_item);
        TextView view_title = holder.getView(R.id.title, TextView.class);
        TextView view_content = holder.getView(R.id.content, TextView.class);


        view_title.setText(""+tmp.get("mid"));
        view_content.setText(""+tmp.get("content"));

        return holder.convertView;
    }
}
