/*
 * Builds a row of image tiles from a map that gives the image count in "image_num" and URLs in
 * "image_1" to "image_3". setData measures the screen through the hosting Activity, clears earlier
 * children, creates ImageViews for the count, loads them with Glide and adds them. The row is
 * narrower than the screen by twice a DensityUtil value.
 */
package com.oblania.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.oblania.app.tools.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellLayout2 extends RelativeLayout {

	public CellLayout2(Context context) {
		super(context);
	}

	public CellLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * onSizeChanged fills these from the view width, but each setData call replaces them with
	 * values taken from the screen width.
	 */
	float unitWidth;
	int width;
	int px = 2;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		unitWidth = (w * 1.0f) / 3.0f;
	}

	List<ImageView> imgs = new ArrayList<>();
	private int image_num;
	private String image_num1;

	public void setData(HashMap<String, Object> data, Context context) {
		int num=0;
		// A missing or null image_num reads as "null", which is no number, so num stays 0.
		String image_num1=String.valueOf(data.get("image_num"));
		if(image_num1!=null)
		try {
			num=Integer.valueOf(image_num1);
		}catch (Exception e){}
				// dip2px is what DensityUtil returns for 10. Twice it is taken off the screen
				// width before the width is divided into three columns.
				int dip2px = DensityUtil.dip2px(context, 10);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

		 width = dm.widthPixels;
		// The float multiply binds to 2*dip2px first. With width 1080 and dip2px 30, unitWidth is
		// (1080 - 60) / 3 = 340.
		unitWidth = (width-2*dip2px  * 1.0f) / 3.0f;
		// Clearing happens before the empty check, so an empty map or a count of 0 or less leaves
		// no children.
		this.removeAllViews();
		imgs.clear();
		if (data == null || data.isEmpty()) {

		} // 单张图片
		else if(num == 1) {
			// The lone image takes the third column's slot. With unitWidth 340 it is 336 by 226 at
			// left 680, the same as the last tile of the three-image row. The cast binds to
			// unitWidth only, so px*2 is subtracted after truncation.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) unitWidth-px*2, (int) (unitWidth * 2 /3));
			params.topMargin = 0;
			params.leftMargin = (int) (unitWidth * 2);

			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(params);
			imgs.add(iv);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_1")) {
				Glide.with(context).load(data.get("image_1").toString()).into(iv);
			}

		}
		//两张图片
		else if (num == 2) {
			// With unitWidth 340 this tile is 678 wide and (int)(680)*10/15 = 453 tall. The pair
			// ends at 682 + 338 = 1020, the row width.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (unitWidth * 2f - px), (int) (unitWidth*2)*10/15);
			params.topMargin = 0;
			params.leftMargin = 0;

			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(params);
			imgs.add(iv);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_1")) {
				Glide.with(context).load(data.get("image_1").toString()).into(iv);
			}

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (unitWidth - px), (int) (unitWidth*2)*10/15);
			params2.topMargin = 0;
			params2.leftMargin = (int) (unitWidth * 2f + px);

			ImageView iv2 = new ImageView(getContext());
			iv2.setLayoutParams(params2);
			imgs.add(iv2);

			iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_2")) {
				Glide.with(context).load(data.get("image_2").toString()).into(iv2);
			}

		} // 三张及以上的图片
		else if(num >= 3) {
			// Three tiles of 336 by 226 sit at left 0, 340 and 680, each 4 pixels narrower than
			// its column. Images after image_3 are ignored.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) unitWidth-px*2, (int) (unitWidth * 2/3));
			params.topMargin = 0;
			params.leftMargin = 0;

			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(params);
			imgs.add(iv);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_1")) {
				Glide.with(context).load(data.get("image_1").toString()).into(iv);
			}


			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) unitWidth - px*2, (int) (unitWidth * 2/3));
			params2.topMargin = 0;
			params2.leftMargin = (int) unitWidth;

			ImageView iv2 = new ImageView(getContext());
			iv2.setLayoutParams(params2);
			imgs.add(iv2);

			iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_2")) {
				Glide.with(context).load(data.get("image_2").toString()).into(iv2);
			}


			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) unitWidth  - px*2, (int) (unitWidth * 2/3));

			params3.topMargin = 0;
			params3.leftMargin = (int) (unitWidth * 2);

			ImageView iv3 = new ImageView(getContext());
			iv3.setLayoutParams(params3);
			imgs.add(iv3);

			iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (data.containsKey("image_3")) {
				Glide.with(context).load(data.get("image_3").toString()).into(iv3);
			}

		}

		for (ImageView iv : imgs) {
			// Opaque grey backdrop that shows while the image loads.
			iv.setBackgroundColor(Color.rgb(0xB2, 0xAD, 0xAD));
			this.addView(iv);
		}
	}
}
