/*
 * Lays out up to three remote images as child ImageViews sized from the screen width. setData
 * reads the image count from "image_num", drops the earlier children, builds one layout for a
 * count of one, of two, or of three or more, loads "image_1" to "image_3" with Glide and adds the
 * views. Each call rebuilds the children, so it can be repeated whenever the data changes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellLayout extends RelativeLayout {

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * onSizeChanged fills these from the view's own width, but setData overwrites both from the
     * display width before it builds any children.
     */
    float unitWidth;
    int width;
    int px=2;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        unitWidth = (w * 1.0f) / 3.0f;
    }

    List<ImageView> imgs = new ArrayList<>();
    private int image_num;
    private String image_num1;

    /**
     * The view's context must be an Activity, since the screen width is read through its window
     * manager. A missing, null or non-integer "image_num" leaves num at 0, and then no children
     * are added.
     */
    public void setData(HashMap<String, Object> data, Context context) {
        int num=0;
        if (data.containsKey("image_num")) {

            String image_num1=String.valueOf(data.get("image_num"));
            if(image_num1!=null)
                try {
                    num=Integer.valueOf(image_num1);
                }catch (Exception e){}

        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
        // With a 1080-pixel screen, unitWidth is 270 (a quarter) and unitWidth2 is 360 (a third).
        // The three-image layout uses quarters and the two-image layout uses thirds.
        unitWidth = (width * 1.0f) / 4.0f;

        unitWidth2 = (width * 1.0f) / 3.0f;

        // Old children and the list are dropped first, so a repeated call never stacks views. An
        // empty map then leaves the layout empty.
        this.removeAllViews();
        imgs.clear();
        if (data == null || data.isEmpty()) {

        } ////////////3张及3张以上///////////
        else if(num >= 3) {
            // At 1080 wide, the main image is 808 by 540 at the top left: three quarters wide and
            // twice a quarter tall. Images after the third are not shown.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (unitWidth * 3f - px), (int) (unitWidth*2f));
            params.topMargin = 0;
            params.leftMargin = 0;

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(params);
            imgs.add(iv);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_1")) {
                Glide.with(context).load(data.get("image_1").toString()).into(iv);
            }


            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (unitWidth - px), (int) (unitWidth - px));

            // This tile sits below the third image in the right quarter: top 272, left 812, 268
            // square. The two small tiles stack to the main image's 540 height with a 4-pixel gap.
            params2.topMargin = (int) (px + unitWidth);
            params2.leftMargin = (int) (unitWidth * 3F+ px);

            ImageView iv2 = new ImageView(getContext());
            iv2.setLayoutParams(params2);
            imgs.add(iv2);

            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_2")) {
                Glide.with(context).load(data.get("image_2").toString()).into(iv2);
            }


            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (unitWidth  - px), (int) (unitWidth - px));

            params3.topMargin = 0;
            params3.leftMargin = (int) (unitWidth * 3f + px);

            ImageView iv3 = new ImageView(getContext());
            iv3.setLayoutParams(params3);
            imgs.add(iv3);

            iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_3")) {
                Glide.with(context).load(data.get("image_3").toString()).into(iv3);
            }

        } //////////两张图片////////////////
        else if (num == 2) {
            // At 1080 wide this is 718 by 480 at the left; the height is two thirds of 720 after
            // integer division.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (unitWidth2 * 2f - px), (int) (unitWidth2*2f)*10/15);
            params.topMargin = 0;
            params.leftMargin = 0;

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(params);
            imgs.add(iv);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_1")) {
                String url = data.get("image_1").toString();
                Glide.with(context).load(url).into(iv);
            }


            // At 1080 wide this is 358 by 480 at left 722, ending at the screen edge.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (unitWidth2 - px), (int) (unitWidth2*2f)*10/15);
            params2.topMargin = 0;
            params2.leftMargin = (int) (unitWidth2 * 2f + px);

            ImageView iv2 = new ImageView(getContext());
            iv2.setLayoutParams(params2);
            imgs.add(iv2);

            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_2")) {
                String url = data.get("image_2").toString();
                Glide.with(context).load(url).into(iv2);
            }


        } //////////仅有1张图片//////////////////
        else if(num == 1) {
            // A single image spans the full screen width and half of it in height, for example
            // 1080 by 540.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (unitWidth*2f));
            params.topMargin = 0;
            params.leftMargin = 0;

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(params);
            imgs.add(iv);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (data.containsKey("image_1")) {
                String url = data.get("image_1").toString();
                Glide.with(context).load(url).into(iv);
            }

        }


        for (ImageView iv : imgs) {
            // Opaque grey backdrop that shows while the image loads.
            iv.setBackgroundColor(Color.rgb(0xB2, 0xAD, 0xAD));
            this.addView(iv);
        }
    }

    private float unitWidth2;
}
