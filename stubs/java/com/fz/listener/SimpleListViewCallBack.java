/*
 * Stand-in for the maker's in-house library (com.fz.listener): pages a PullToRefreshListView.
 * Each load posts the caller's params plus the page index and page size (names "pageindex" and
 * "pagesize" unless changed, 20 rows a page) with FzHttpRequest, parsing data as T (read from the
 * anonymous subclass's generic superclass). Page 1 replaces the adapter's rows, later pages are
 * appended. Pull down reloads page 1; pull up (reaching the last row) loads the next page while
 * the last page came back full. After each load, loadResult gets 1 (page 1 empty), 2 (page 1
 * failed) or 3 (rows shown).
 */
package com.fz.listener;

import android.content.Context;
import android.widget.ListView;

import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class SimpleListViewCallBack<T> {

    private static final int ERROR_NO_DATA = 888;

    private final String mUrl;
    private final QuickAdapter<T> mAdapter;
    private final PullToRefreshListView mListView;
    private final Class<?> mItemClass;
    private AjaxParams mParams;
    private String mPageParam = "pageindex";
    private String mPageSizeParam = "pagesize";
    private final int mPageSize = 20;
    /** Last page loaded. */
    private int mPage = 1;
    private boolean mHasMore;
    private boolean mLoading;
    /** Only the answer to the latest request is used. */
    private int mRequestSeq;

    public SimpleListViewCallBack(Context ctx, String url, QuickAdapter<T> adapter, PullToRefreshListView listView) {
        mUrl = url;
        mAdapter = adapter;
        mListView = listView;
        mItemClass = itemClass(getClass());
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstLoading();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mHasMore && !mLoading) {
                    load(mPage + 1);
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    public void setParams(AjaxParams params) {
        mParams = params;
    }

    public void setPageParams(String name) {
        mPageParam = name;
    }

    public void setPageSizeParams(String name) {
        mPageSizeParam = name;
    }

    /** Loads page 1 again (also the retry action). */
    public void firstLoading() {
        load(1);
    }

    /** Called after each load: 1 page 1 empty, 2 page 1 failed, 3 rows shown. */
    public void loadResult(int resultMode) {
    }

    private void load(final int page) {
        if (mParams == null) {
            mParams = new AjaxParams();
        }
        mParams.put(mPageParam, String.valueOf(page));
        mParams.put(mPageSizeParam, String.valueOf(mPageSize));
        final int seq = ++mRequestSeq;
        mLoading = true;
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
                List<T> rows = result instanceof List ? (List<T>) result : null;
                int size = rows == null ? 0 : rows.size();
                mPage = page;
                mHasMore = size >= mPageSize;
                mListView.onRefreshComplete();
                if (page == 1) {
                    mAdapter.replaceAll(rows);
                    loadResult(size == 0 ? 1 : 3);
                } else {
                    if (size > 0) {
                        mAdapter.addAll(rows);
                    }
                    loadResult(3);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String message) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                mListView.onRefreshComplete();
                if (errorCode == ERROR_NO_DATA) {
                    mHasMore = false;
                    if (page == 1) {
                        mPage = 1;
                        mAdapter.clear();
                        loadResult(1);
                    } else {
                        loadResult(3);
                    }
                } else {
                    loadResult(page == 1 ? 2 : 3);
                }
            }
        }, mItemClass);
    }

    private static Class<?> itemClass(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != SimpleListViewCallBack.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == SimpleListViewCallBack.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
        }
        return Object.class;
    }
}
