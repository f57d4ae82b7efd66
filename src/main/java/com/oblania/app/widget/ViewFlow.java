/*
 * Places its children side by side, each one view-width wide, so horizontal scrolling pages
 * through them. Each scroll change goes to an attached FlowIndicator, which is also told the
 * nearest page whenever that page changes.
 */
package com.oblania.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向排列的一组子视图，每个占满整个宽度；滚动时告诉 FlowIndicator 位置，显示的子视图变化时告诉它是哪一个
 */
public class ViewFlow extends ViewGroup {

	private FlowIndicator mIndicator;
	private int mCurrentScreen = 0;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width: at width 720, child 2 covers 1440 to 2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator == null || getWidth() == 0) {
			return;
		}
		mIndicator.onScrolled(h, v, oldh, oldv);
		// Rounds to the nearest page: at width 720, a scroll of 1000 gives 1360/720 = 1, and a
		// scroll of 1100 gives 2.
		int screen = (h + getWidth() / 2) / getWidth();
		// Pages past the last child are not reported.
		if (screen != mCurrentScreen && screen < getChildCount()) {
			mCurrentScreen = screen;
			mIndicator.onSwitched(getChildAt(screen), screen);
		}
	}

	/**
	 * 显示的子视图变化时收到通知
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
