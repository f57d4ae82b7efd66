/*
 * Robolectric tests drive the app's custom views and helpers inside a real activity that is
 * rebuilt before each test. The image-grid test feeds setData a map from images() and uses cells()
 * to read back each child's size, offset, backdrop and bound image. The list and grid checks place
 * the view in a ScrollView through inScrollView and let the main looper run, so the layout pass
 * finishes before heights are read. Further tests cover the marquee text, the load footer,
 * ViewFlow with its indicator, ViewFindUtils, the storage paths and the application's crash
 * logging.
 */
package com.oblania.app.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblania.app.MspApp;
import com.oblania.app.R;
import com.oblania.app.log.Config;
import com.oblania.app.tab.ViewFindUtils;
import com.oblania.app.tools.MyGridLineView;
import com.oblania.app.tools.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A new activity for each test; it supplies the context, the display metrics and the window
     * that setContentView needs.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume, so it has a window that
        // content views can be laid out in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the grids size their cells from a 320 px wide screen at density 1 here
        assertEquals(320, activity.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * "image_num" is stored as a string, and all six image keys are always present, so the grid
     * alone decides how many images it shows (for example 9 still finds only six URLs). Each URL
     * ends in its own number, which cells() uses to tell which image a cell got.
     */
    private static HashMap<String, Object> images(int num) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("image_num", String.valueOf(num));
        for (int i = 1; i <= 6; i++) {
            data.put("image_" + i, "http://img.example/" + i);
        }
        return data;
    }

    /** Each cell as "width x height @ left,top image", with its grey backdrop checked. */
    private static String[] cells(ViewGroup grid) {
        String[] cells = new String[grid.getChildCount()];
        for (int i = 0; i < cells.length; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cell.getLayoutParams();
            assertEquals(0xFFB2ADAD, ((ColorDrawable) cell.getBackground()).getColor());
            // The tag on each cell carries a field named model; the last character of its string
            // is the image number from images().
            Object image = ReflectionHelpers.getField(cell.getTag(), "model");
            // Gives entries such as "238x160@0,0 1": width, height, left and top margins, then the
            // image number.
            cells[i] = lp.width + "x" + lp.height + "@" + lp.leftMargin + "," + lp.topMargin + " " + image.toString().substring(image.toString().length() - 1);
        }
        return cells;
    }

    @Test
    public void cellLayoutsPlaceEachImageOfEachCount() {
        CellLayout one = new CellLayout(activity);
        one.setData(images(3), activity);
        // With three images the first fills a 238x160 block, and the other two form a 78 px column
        // at 242 (238 + 4 gap): image 3 sits on top and image 2 below it at 82 (78 + 4), so the
        // column's height is also 160.
        assertArrayEquals(new String[]{"238x160@0,0 1", "78x78@242,82 2", "78x78@242,0 3"}, cells(one));
        one.setData(images(2), activity);
        // Going from three images to two leaves exactly two cells, so each setData call replaces
        // the old cells rather than adding to them; the second cell starts 4 px after the first
        // ends (211 + 4 = 215).
        assertArrayEquals(new String[]{"211x142@0,0 1", "104x142@215,0 2"}, cells(one));
        one.setData(images(1), activity);
        assertArrayEquals(new String[]{"320x160@0,0 1"}, cells(one));
        one.setData(images(0), activity);
        assertEquals(0, one.getChildCount());

        CellLayout2 two = new CellLayout2(activity);
        two.setData(images(1), activity);
        // A single image goes to the third slot at x 200, not to the left edge.
        assertArrayEquals(new String[]{"96x66@200,0 1"}, cells(two));
        two.setData(images(2), activity);
        assertArrayEquals(new String[]{"198x133@0,0 1", "98x133@202,0 2"}, cells(two));
        two.setData(images(4), activity);
        // Four images still give only three 96 px cells, 100 px apart (0, 100, 200), so the fourth
        // is dropped.
        assertArrayEquals(new String[]{"96x66@0,0 1", "96x66@100,0 2", "96x66@200,0 3"}, cells(two));
        // A map with no "image_num" key at all clears the grid.
        two.setData(new HashMap<String, Object>(), activity);
        assertEquals(0, two.getChildCount());

        CellLayout3 three = new CellLayout3(activity);
        // Two rows of three 96x100 cells, stepping 100 px across and down; each count from 1 to 6
        // must fill the first n slots in order.
        String[] six = {"96x100@0,0 1", "96x100@100,0 2", "96x100@200,0 3", "96x100@0,100 4", "96x100@100,100 5", "96x100@200,100 6"};
        for (int num = 1; num <= 6; num++) {
            three.setData(images(num), activity);
            assertArrayEquals(java.util.Arrays.copyOf(six, num), cells(three));
        }
        three.setData(images(9), activity);
        assertArrayEquals(six, cells(three));
    }

    /**
     * Each of count rows is a 50 px TextView, so the expected heights below are multiples of 50;
     * the backing array's null items are never read.
     */
    private static ListAdapter rows(Activity activity, int count) {
        return new ArrayAdapter<String>(activity, 0, new String[count]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        };
    }

    /**
     * A ScrollView measures its child without a height limit, which is what these views expand
     * against; idling the main looper runs the pending layout pass before the height is read.
     */
    private View inScrollView(View view) {
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(view);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void gridAndInfoListExpandToFullHeightAndTheGridDrawsItsLines() {
        MyGridLineView grid = new MyGridLineView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(rows(activity, 7));
        // Seven items in three columns make ceil(7 / 3) = 3 rows, and 3 × 50 = 150.
        assertEquals("three rows of 50", 150, inScrollView(grid).getHeight());

        List<Integer> lines = new ArrayList<>();
        // This Canvas records the paint colour of each drawLine call instead of drawing, so the
        // count and colour of the grid lines can be checked.
        grid.draw(new Canvas(Bitmap.createBitmap(320, 150, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(paint.getColor());
            }
        });
        // 2 + 2 + 1 on full rows, 1 on the last cell, 2 where the last row is not filled
        assertEquals(13, lines.size());
        // The first line is drawn in the app's gray colour resource.
        assertEquals(activity.getResources().getColor(R.color.gray), (int) lines.get(0));

        CornerListInfoView info = new CornerListInfoView(activity);
        // With no divider the height is just the rows: 5 × 50 = 250.
        info.setDividerHeight(0);
        info.setAdapter(rows(activity, 5));
        assertEquals(250, inScrollView(info).getHeight());

        CornerListView corner = new CornerListView(activity);
        corner.setAdapter(rows(activity, 5));
        inScrollView(corner);
        // A fresh down event is not intercepted, so taps still reach the rows.
        assertFalse(corner.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void marqueeFootIndicatorAndFinders() {
        AlwaysMarqueeTextView marquee = new AlwaysMarqueeTextView(activity);
        // The view still reports focus after its window loses focus, so its marquee keeps running.
        marquee.onWindowFocusChanged(false);
        assertTrue(marquee.isFocused());

        LoadFootView foot = new LoadFootView(activity);
        View loading = foot.findViewById(R.id.layout_loading), over = foot.findViewById(R.id.text_view_over),
                error = foot.findViewById(R.id.text_view_error);
        foot.setLoadStatus(LoadFootView.OVER);
        assertArrayEquals(new int[]{View.INVISIBLE, View.VISIBLE, View.INVISIBLE},
                new int[]{loading.getVisibility(), over.getVisibility(), error.getVisibility()});
        foot.setLoadStatus(LoadFootView.ERROR);
        // An unknown status such as 99 changes nothing, so the ERROR state remains visible.
        foot.setLoadStatus(99);
        assertArrayEquals(new int[]{View.INVISIBLE, View.INVISIBLE, View.VISIBLE},
                new int[]{loading.getVisibility(), over.getVisibility(), error.getVisibility()});
        foot.setLoadStatus(LoadFootView.LOADING);
        assertEquals(View.VISIBLE, loading.getVisibility());

        ViewFlow flow = new ViewFlow(activity);
        for (int i = 0; i < 3; i++) {
            flow.addView(new TextView(activity));
        }
        List<String> told = new ArrayList<>();
        flow.setFlowIndicator(new FlowIndicator() {
            @Override
            public void setViewFlow(ViewFlow view) {
                told.add("flow " + (view == flow));
            }

            @Override
            public void onScrolled(int h, int v, int oldh, int oldv) {
                told.add("scrolled " + h);
            }

            @Override
            public void onSwitched(View view, int position) {
                told.add("switched " + position + " " + (view == flow.getChildAt(position)));
            }
        });
        activity.setContentView(flow);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling part of a page reports the scroll but switches nothing; 640 is two 320 px
        // screens, which lands on child 2 and fires onSwitched with that child.
        flow.scrollTo(100, 0);
        flow.scrollTo(320 * 2, 0);
        assertEquals(List.of("flow true", "scrolled 100", "scrolled 640", "switched 2 true"), told);

        LinearLayout parent = new LinearLayout(activity);
        TextView child = new TextView(activity);
        child.setId(R.id.title);
        parent.addView(child);
        assertSame(child, ViewFindUtils.hold(parent, R.id.title));
        assertSame(child, ViewFindUtils.find(parent, R.id.title));
        parent.removeView(child);
        // hold keeps the view in the parent's tag, so it still returns it after removal, while
        // find searches the live tree and returns null.
        assertSame("held in the parent's tag", child, ViewFindUtils.hold(parent, R.id.title));
        assertNull(ViewFindUtils.find(parent, R.id.title));
    }

    @Test
    public void storagePathsAndCrashLog() throws Exception {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // true names the WAV audio file, false the 3GP video file, both at the storage root.
        assertEquals(root + "/huhu_audio_record.wav", StorageUtils.getFileName(true));
        assertEquals(root + "/videorecordtest.3gp", StorageUtils.getFileName(false));
        assertEquals(root + "/HuHu/recording.mp3", StorageUtils.getMp3Name(false));
        // Asking for the MP3 name also creates the HuHu directory.
        assertTrue(new File(root, "HuHu").isDirectory());
        assertEquals(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()),
                StorageUtils.checkExternalStorageAvailable());

        List<Throwable> handedOn = new ArrayList<>();
        // Installed before init(), so the handler that init installs finds this one as the handler
        // to pass crashes on to; the list counts how often that happens.
        Thread.setDefaultUncaughtExceptionHandler((crashed, ex) -> handedOn.add(ex));
        ((MspApp) activity.getApplication()).init();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash on a worker thread");
            }
        });
        thread.start();
        // The uncaught-exception handler runs on the dying thread, so after join the log file has
        // been written and can be read.
        thread.join();
        String log = new String(Files.readAllBytes(new File(Config.LOG_DIR, "log.txt").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: crash on a worker thread"));
        assertEquals("handed on to the default handler", 1, handedOn.size());
    }
}
