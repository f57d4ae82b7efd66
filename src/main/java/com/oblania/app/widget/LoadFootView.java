/*
 * A list footer that shows one of three states (loading, no more data or error) by toggling the
 * visibility of three parts of an inflated layout. Each constructor inflates the layout once, and
 * setLoadStatus then switches between the states.
 */
package com.oblania.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.app.R;

public class LoadFootView extends RelativeLayout {
    /**
     * Status codes for setLoadStatus; any other value leaves the current visibility unchanged.
     */
    public static final int LOADING = 0;
    public static final int OVER = 1;
    public static final int ERROR = 2;
    private TextView textOver;
    private TextView textError;
    private LinearLayout layoutLoading;
    public LoadFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadFootView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a root, so the XML root's layout params are not applied.
        // The params passed to addView below set full width and content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_default_foot, null, false);
        textOver = (TextView) view.findViewById(R.id.text_view_over);
        textError = (TextView) view.findViewById(R.id.text_view_error);
        layoutLoading = (LinearLayout) view.findViewById(R.id.layout_loading);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadStatus(int loadStatus) {
        if (loadStatus == LOADING) {
            // INVISIBLE rather than GONE keeps hidden parts in the layout, so they still take
            // their space as the state changes.
            textError.setVisibility(View.INVISIBLE);
            textOver.setVisibility(View.INVISIBLE);
            layoutLoading.setVisibility(View.VISIBLE);
        } else if (loadStatus == OVER) {
            textError.setVisibility(View.INVISIBLE);
            textOver.setVisibility(View.VISIBLE);
            layoutLoading.setVisibility(View.INVISIBLE);
        } else if (loadStatus == ERROR) {
            textError.setVisibility(View.VISIBLE);
            textOver.setVisibility(View.INVISIBLE);
            layoutLoading.setVisibility(View.INVISIBLE);
        }
    }
}
