/*
 * ListView version of PullToRefreshBase. It makes its ListView its own scroll listener, so when
 * scrolling stops or flings at the last row, the base class can ask its listener for the next
 * page.
 */
package cn.alleria.gameplatfrom.core.widgets.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滚动到底部加载下一页的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Registered here so scroll-state changes reach loadMoreIfAtEnd.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // Ready only with a non-empty adapter whose last row is visible: with 20 rows, a last
        // visible position of 19 is ready and 18 is not. Header or footer views can shift these
        // positions.
        return adapter != null && adapter.getCount() > 0
                && listView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling settles or starts a fling, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
