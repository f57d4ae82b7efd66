/*
 * Builds a square-cell image grid inside a RelativeLayout from a map of entry data. setData reads
 * the count from "image_num" and sizes each cell as a third of the display width less two margins.
 * It then discards the previous children and creates one ImageView per shown cell, placed by
 * absolute left and top margins in up to two rows of three. Each cell loads the URL string stored
 * under "image_1" to "image_6" through Glide and gets a grey background before it is added. The
 * imgs list, width and unitWidth are shared state that each setData call rebuilds from scratch.
 */
package com.oblania.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.oblania.app.tools.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lays out the images of an entry in a grid of three columns.
 */
public class CellLayout3 extends RelativeLayout {

    /**
     * Width in pixels used for the grid; setData overwrites it with the display width on every
     * call.
     */
    int width;
    /**
     * Side of one grid cell in pixels, a third of the usable width; every cell size and every left
     * and top offset is derived from it.
     */
    float unitWidth;

    /**
     * Pixels trimmed from each side of the cell width, so every cell is px*2 = 4 pixels narrower
     * than its column and leaves a horizontal gap. Rows touch with no vertical gap.
     */
    int px = 2;

    public CellLayout3(Context context) {
        super(context);
    }

    public CellLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * ImageViews built by the latest setData call, in the order image_1, image_2 and so on;
     * cleared at the start of each call so views never accumulate.
     */
    List<ImageView> imgs = new ArrayList<ImageView>();


    /**
     * Read from "image_num" on each setData call; 0 when it is missing or not a number.
     */
    private int image_num = 0;

    /**
     * Records the view's own width and a third of it. setData replaces both from the display
     * metrics before it reads them, so the grid it builds follows the screen width less margins,
     * not this value.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        unitWidth = w * 1.0f / 3.0f;
    }

    /**
     * Rebuilds every child from the map. The map must not be null, as it is read at once, and the
     * view's context must be an Activity for the display lookup. A count of 0, a negative count or
     * an empty map leaves the layout with no children.
     */
    public void setData(HashMap<String, Object> map, final Context context) {
        // Reset first so a count from the previous call is not reused when this map lacks
        // "image_num" or holds a non-number.
        image_num = 0;
        if(map.containsKey("image_num")){
            // A "image_num" key mapped to null reads as "null", which is no number.
            String num = String.valueOf(map.get("image_num"));
            if(num!=null){
                try{
                    // A non-numeric count is swallowed and image_num stays 0.
                    image_num = Integer.valueOf(num);
                }catch (Exception e){

                }
            }
        }

        // leftMargin is the value DensityUtil.dip2px returns for 10, and it is taken off both ends
        // of the row.
        int leftMargin = DensityUtil.dip2px(context,10);

        // The width comes from the whole display, not from this view's measured size, so the grid
        // assumes the view spans the screen less the two margins. The cast throws if the view does
        // not live in an Activity.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;


        // Example: with a display 1080 pixels wide and a leftMargin of 30, unitWidth is (1080 -
        // 60) / 3 = 340.0. Each cell is then 336 by 340, columns start at 0, 340 and 680, and the
        // second row starts at 340.
        unitWidth = (width - leftMargin*2)*1.0f/3.0f;

        // Both the children and imgs are cleared before building, so calling setData again
        // replaces the grid instead of stacking new views over the old ones.
        removeAllViews();
        imgs.clear();
        ImageView img;
        RelativeLayout.LayoutParams lp;

        if(map!=null && !map.isEmpty()) {
            Log.i("dsfsdafsdafsdafsdafsdaf", "" + image_num);
            // Each branch builds cells in reading order: left to right across the top row, then
            // the second row. A single image takes only the top-left cell, not the full width.
            if(image_num==1){
                // Every cell has the same size, (int)unitWidth minus 4 wide and (int)unitWidth
                // tall. The float is cast before the subtraction, so fractions are dropped.
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A missing key still adds the cell, which then shows only the grey background. A
                // key present with a null value would throw at toString.
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);
            }
            else if(image_num==2){
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                // The second column starts one cell width in, and the 4-pixel shortfall of the
                // first cell forms the gap between them.
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_2"))
                    Glide.with(context).load(map.get("image_2").toString()).into(img);
            }
            else if(image_num==3){
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_2"))
                    Glide.with(context).load(map.get("image_2").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                // The third column starts at two cell widths, truncated after the multiply; for
                // example, 340.33 * 2 = 680.66 gives 680.
                lp.leftMargin = (int) (unitWidth*2);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_3"))
                    Glide.with(context).load(map.get("image_3").toString()).into(img);
            }
            else if(image_num==4){
                // Four images fill the top row and put the fourth alone at the start of the second
                // row, not in a two-by-two square.
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_2"))
                    Glide.with(context).load(map.get("image_2").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth*2);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_3"))
                    Glide.with(context).load(map.get("image_3").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                // The second row begins exactly unitWidth down, equal to the cell height, so the
                // rows touch with no vertical gap.
                lp.topMargin = (int) (unitWidth);
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_4"))
                    Glide.with(context).load(map.get("image_4").toString()).into(img);
            }

            // Five images: three across the top, then two in the first and second columns of the
            // second row. This test stands outside the chain above, but the counts tested are
            // disjoint, so at most one branch runs.
            if(image_num==5){
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_2"))
                    Glide.with(context).load(map.get("image_2").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth*2);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_3"))
                    Glide.with(context).load(map.get("image_3").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = (int) (unitWidth);
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_4"))
                    Glide.with(context).load(map.get("image_4").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = (int) (unitWidth);
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_5"))
                    Glide.with(context).load(map.get("image_5").toString()).into(img);
            }

            // A count of six or more shows only image_1 to image_6 in two full rows; further keys
            // are ignored and the layout never grows past two rows.
            if(image_num>=6){
                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_1"))
                    Glide.with(context).load(map.get("image_1").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_2"))
                    Glide.with(context).load(map.get("image_2").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = 0;
                lp.leftMargin = (int) (unitWidth*2);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_3"))
                    Glide.with(context).load(map.get("image_3").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = (int) (unitWidth);
                lp.leftMargin = 0;
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_4"))
                    Glide.with(context).load(map.get("image_4").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = (int) (unitWidth);
                lp.leftMargin = (int) (unitWidth);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_5"))
                    Glide.with(context).load(map.get("image_5").toString()).into(img);

                lp = new RelativeLayout.LayoutParams((int) (unitWidth)-px*2,
                        (int) (unitWidth));
                lp.topMargin = (int) (unitWidth);
                // The sixth cell sits in the second row, third column, completing the 3 by 2 grid.
                lp.leftMargin = (int) (unitWidth*2);
                img = new ImageView(getContext());
                img.setLayoutParams(lp);
                imgs.add(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(map.containsKey("image_6"))
                    Glide.with(context).load(map.get("image_6").toString()).into(img);

            }


            // Views are added only after the branch has built them all, in imgs order. Cells do
            // not overlap, so the order affects only the child indices.
            for(ImageView iv:imgs){
                // Opaque grey, so the backdrop shows.
                iv.setBackgroundColor(Color.rgb(0xb2, 0xad, 0xad));
                addView(iv);
            }

        }
    }


}
