/*
 * Stand-in for the maker's in-house library (com.fz.pulltorefresh.library): PullToRefreshBase
 * around a ListView. The ListView has exactly one header row of its own (the loading header), so
 * item click positions are one past the adapter positions. Scrolling to the last row asks for the
 * next page (OnRefreshListener2.onPullUpToRefresh).
 */
package com.fz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.addHeaderView(getHeaderView(), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView listView = (ListView) view;
                int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                if (rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLastItemVisible(totalItemCount);
                }
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        // Row 0 is the loading header, of no height while hidden.
        int first = list.getFirstVisiblePosition();
        return list.getChildAt(0).getTop() >= list.getPaddingTop()
                && (first == 0 || (first == 1 && getHeaderView().getHeight() == 0));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
