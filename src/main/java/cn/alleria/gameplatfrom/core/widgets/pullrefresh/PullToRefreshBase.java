/*
 * Vertical LinearLayout that wraps one scrollable child made by the subclass and loads the next
 * page when scrolling stops at the end. Subclasses call loadMoreIfAtEnd from scroll events. The
 * listener's onPullUpToRefresh then runs at most once until onPullUpRefreshComplete clears the
 * loading flag.
 */
package cn.alleria.gameplatfrom.core.widgets.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可刷新的控件：包着一个可滚动的View，滚动到底部时加载下一页
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * These flags and the label are stored by their setters.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * Off by default, so setScrollLoadEnabled(true) is needed before scrolling triggers any page
     * load.
     */
    private boolean mScrollLoadEnabled = false;
    /**
     * Set to false after the last page to stop further loads.
     */
    private boolean mHasMoreData = true;
    /**
     * Blocks repeated load requests while one page is still loading.
     */
    private boolean mLoading = false;
    private CharSequence mLastUpdatedLabel;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Runs inside the superclass constructor, before subclass fields are initialised, so
        // createRefreshableView must use only its parameters.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否已滚动到最后一项
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    /**
     * 下一页加载完成
     */
    public void onPullUpRefreshComplete() {
        // Must be called after every page load, successful or not, or loadMoreIfAtEnd will never
        // fire again.
        mLoading = false;
    }

    /**
     * 滚动停在底部时加载下一页
     */
    protected void loadMoreIfAtEnd() {
        // All five conditions must hold. The flag is set before the listener runs, so a listener
        // that finishes at once and calls onPullUpRefreshComplete still leaves the state
        // consistent.
        if (mScrollLoadEnabled && mHasMoreData && !mLoading && mRefreshListener != null && isReadyForPullUp()) {
            mLoading = true;
            mRefreshListener.onPullUpToRefresh(this);
        }
    }
}
