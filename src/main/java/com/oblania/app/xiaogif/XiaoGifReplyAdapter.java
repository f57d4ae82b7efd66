/*
 * Supplies reply rows to the list, each row showing the "mid" and "content" of one map. setData
 * must come before the adapter is attached, because getCount reads the list.
 */
package com.oblania.app.xiaogif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.app.R;
import com.oblania.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class XiaoGifReplyAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, so the activity's in-place changes show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, Object>> list;

    public XiaoGifReplyAdapter(Context context) {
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
        HashMap<String, Object> item = list.get(position);

        ViewHolder vh = ViewHolder.getVH(convertView, context, R.layout.act_xiaohua_reply_item);

        TextView title = vh.getView(R.id.title, TextView.class);
        TextView content = vh.getView(R.id.content, TextView.class);
        // Concatenating with "" turns a missing key into the text "null" instead of throwing.
        title.setText(item.get("mid") + "");
        content.setText(item.get("content") + "");
        return vh.convertView;
    }

}
