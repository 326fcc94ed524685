/*
 * Stand-in for the maker's in-house library (com.fz.pulltorefresh.library): a
 * PullToRefreshListView that loads its own pages. startLoading puts "pageindex" (the page to load,
 * from 1) and "pagesize" (20 unless set) into the caller's params and posts them to the url with
 * FzHttpRequest, parsing data as the item class given to initConfig. Page 1 replaces the adapter's
 * rows (a "no data" answer, errorNo 888, empties it), later pages are appended; a full page moves
 * the page on. Pull down loads page 1 again; pull up (reaching the last row) loads the next page
 * while there is one.
 */
package com.fz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.listener.FzHttpListener;

import java.util.List;

public class FzPullToRefreshListView extends PullToRefreshListView implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int ERROR_NO_DATA = 888;

    private Class<?> mItemClass;
    @SuppressWarnings("rawtypes")
    private QuickAdapter mAdapter;
    private String mUrl;
    private AjaxParams mParams;
    private int mPage = 1;
    private int mPageSize = 20;
    private boolean mHasMore;
    private boolean mLoading;
    /** Only the answer to the latest request is used. */
    private int mRequestSeq;

    public FzPullToRefreshListView(Context context) {
        super(context);
    }

    public FzPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void initConfig(Context context, Class<T> itemClass, QuickAdapter<T> adapter) {
        mItemClass = itemClass;
        mAdapter = adapter;
        setOnRefreshListener(this);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setParams(AjaxParams params) {
        mParams = params;
    }

    /** The page the next startLoading asks for. */
    public void setPage(int page) {
        mPage = page;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void startLoading() {
        if (mUrl == null || mParams == null || mAdapter == null) {
            return;
        }
        final int page = mPage;
        final int seq = ++mRequestSeq;
        mLoading = true;
        mParams.put("pageindex", String.valueOf(page));
        mParams.put("pagesize", String.valueOf(mPageSize));
        FzHttpRequest.getInstance().post(mUrl, mParams, new FzHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                List<Object> rows = result instanceof List ? (List<Object>) result : null;
                int size = rows == null ? 0 : rows.size();
                if (page == 1) {
                    mAdapter.replaceAll(rows);
                } else if (size > 0) {
                    mAdapter.addAll(rows);
                }
                mHasMore = size >= mPageSize;
                if (mHasMore) {
                    mPage = page + 1;
                }
                onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String message) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                if (errorCode == ERROR_NO_DATA) {
                    mHasMore = false;
                    if (page == 1) {
                        mAdapter.clear();
                    }
                }
                onRefreshComplete();
            }
        }, mItemClass);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        startLoading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mHasMore && !mLoading) {
            startLoading();
        } else {
            onRefreshComplete();
        }
    }
}
