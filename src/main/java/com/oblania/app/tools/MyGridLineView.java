/*
 * A GridView that is measured at the full height of all its rows and that draws gray grid lines
 * between its cells after the children are drawn. The column count is worked out from the width of
 * the first child, and each cell then gets a right line, a bottom line or both, depending on where
 * it sits. When the last row is not full, extra vertical lines mark where the missing cells would
 * be.
 */
package com.oblania.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.oblania.app.R;

public class MyGridLineView extends GridView {

	public MyGridLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridLineView(Context context) {
		super(context);
	}

	public MyGridLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An AT_MOST spec with a very large size lets every row be measured, so the grid can sit
	 * inside a scrolling parent; the value is shifted right by 2 because the top two bits of a
	 * measure spec hold the mode.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}


	/**
	 * Lines are drawn after the children, so they lie on top of the cell content.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		// 没有子项时不画分割线
		if (localView == null || localView.getWidth() == 0) {
			return;
		}
		// 得到列数
		int num_columns = getWidth() / localView.getWidth();
		// Returns when the first child is wider than the grid, so the modulo steps below never
		// divide by zero.
		if (num_columns == 0) {
			return;
		}
		int count = getChildCount();
		Paint localPaint;
		localPaint = new Paint();
		// 设置分割线的style
		localPaint.setStyle(Paint.Style.STROKE);
		// 设置分割线的颜色
		localPaint.setColor(getContext().getResources().getColor(R.color.gray));
		// With 7 cells in 3 columns, cells 3 and 6 end a row and get only a bottom line; cell 7 is
		// past 6 (7 - 7 % 3), so it gets only a right line; the other cells get both lines.
		for (int i = 0; i < count; i++) {
			View cellView = getChildAt(i);
			if ((i + 1) % num_columns == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);
			} else if ((i + 1) > count - count%num_columns) {
				// Cells in an incomplete last row get no bottom line; when the count divides
				// evenly, count - 0 = count and no cell reaches this branch.
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);
			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);
			}
		}
		// 最后一行未填满时
		if (count % num_columns != 0){
			// Draws one vertical line for each empty slot in the last row, spaced by cell width
			// from the right edge of the last cell; with 7 cells and 3 columns that is 2 lines.
			for (int j = 0; j < (num_columns - count % num_columns); j++){
				View lastCellView = getChildAt(count - 1);
				int startX = lastCellView.getRight() + lastCellView.getWidth() * j ;
				int starY = lastCellView.getTop();
				int endX = lastCellView.getRight() + lastCellView.getWidth() * j;
				int endY = lastCellView.getBottom();
				canvas.drawLine(startX, starY, endX, endY, localPaint);
			}
		}

	}


}
