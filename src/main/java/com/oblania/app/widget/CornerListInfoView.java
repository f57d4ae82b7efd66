/*
 * A ListView that measures to its full content height by replacing the height spec with a
 * near-unbounded AT_MOST limit. Its touch handling matches CornerListView.
 */
package com.oblania.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CornerListInfoView extends ListView{

	public CornerListInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListInfoView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()== MotionEvent.ACTION_DOWN){
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			pointToPosition(x,y);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with a very large height limit so every item is laid out
		int heightSpec = 0;
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so the size must fit in the remaining 30.
		heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
