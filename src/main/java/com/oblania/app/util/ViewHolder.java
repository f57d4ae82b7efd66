/*
 * Keeps a list row's inflated view together with a cache of its child views. getVH inflates a row
 * when none is recycled, or takes the holder back from the recycled row's keyed tag. getView looks
 * each child up once.
 */
package com.oblania.app.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表行的 ViewHolder：保存在行的以布局 id 为键的 tag 里，普通 tag 留给调用者
 */
public class ViewHolder {
    public View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        convertView.setTag(layoutId, this);
    }

    public static ViewHolder getVH(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, layoutId);
        }
        return (ViewHolder) convertView.getTag(layoutId);
    }

    public <T extends View> T getView(int id, Class<T> clazz) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // A missing id gives null; a wrong class throws ClassCastException.
        return clazz.cast(view);
    }
}
