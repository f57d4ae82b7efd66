/*
 * Adds a text header and a text footer to a ListView and reports refresh and load-more through
 * IXListViewListener. The header's top padding is the pull distance. onTouchEvent grows it while
 * the user drags down at the top of the list and resets it on release, which starts a refresh if
 * the pull exceeded the header's resting height. Each refresh or load sets a flag that blocks
 * further starts until the caller calls stopRefresh or stopLoadMore.
 */
package com.oblania.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 刷新头是列表的第一个 header，下拉超过它自身的高度后松手即刷新；
 * 加载更多的 footer 在允许加载时存在，点击它或（自动加载时）滑到最后一行即加载。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private TextView mHeaderView;
    private TextView mFooterView;
    private IXListViewListener mListener;
    private String mRefreshTime = "";
    private float mLastY = -1;
    private int mHeaderHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels, rounded down: 20 at density 2.0.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, 0, 0, padding);
        mHeaderView.setTextColor(0xFF666666);
        // Not selectable, so the header never acts as a clickable list item.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setTextColor(0xFF666666);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setHeaderText("下拉刷新");
        mFooterView.setText("查看更多");
        // Registers itself so onScrollStateChanged can start auto-loading.
        super.setOnScrollListener(this);
    }

    private void setHeaderText(String hint) {
        mHeaderView.setText(hint + "  最近更新: " + mRefreshTime);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // Acts only on a change, so this method never adds the footer twice.
        if (enable && !mEnablePullLoad) {
            addFooterView(mFooterView);
        } else if (!enable && mEnablePullLoad) {
            removeFooterView(mFooterView);
        }
        mEnablePullLoad = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        // Updates the time but keeps the hint for the current state.
        setHeaderText(mPullRefreshing ? "正在刷新..." : "下拉刷新");
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderText("下拉刷新");
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        // Starting is refused while loading, while refreshing or when disabled, so repeated
        // triggers give one onLoadMore.
        if (mPullLoading || mPullRefreshing || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pulled = mHeaderView.getPaddingTop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // Sampled only when not pulled, so it is the header's resting height, which serves
                // as the release threshold.
                if (pulled == 0) {
                    mHeaderHeight = mHeaderView.getHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (pulled > 0 || deltaY > 0)) {
                    // The drag is damped by 1.8 and floored at 0: 90 px down adds 50 px, and
                    // dragging back up shrinks it again.
                    pulled = Math.max(0, pulled + (int) (deltaY / 1.8f));
                    mHeaderView.setPadding(0, pulled, 0, mHeaderView.getPaddingBottom());
                    setHeaderText(pulled > mHeaderHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            // Release, cancel and any other action end the pull.
            default:
                mLastY = -1;
                if (pulled > 0) {
                    mHeaderView.setPadding(0, 0, 0, mHeaderView.getPaddingBottom());
                    // A shorter pull only snaps back, and no refresh starts.
                    if (pulled > mHeaderHeight && !mPullRefreshing) {
                        mPullRefreshing = true;
                        setHeaderText("正在刷新...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                }
                break;
        }
        // ListView still gets every event, so the list keeps scrolling normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so when the footer is present the last position
        // is the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
