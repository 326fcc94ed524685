/*
 * A pull-to-refresh grid that loads its items page by page with HTTP POST requests. initConfig
 * creates a PullConfig holding the URL, params, page, page size, adapter and item class, and
 * registers this view as its own refresh listener. Until then the view's page, URL and params
 * accessors do nothing or return defaults. Pulling down resets the page to 1 and loads; pulling up
 * loads whatever page is stored. PullConfig.startLoading writes the page index and size into the
 * params. It then posts with a SimpleGridViewFzHttpListener unless a listener was set on the
 * config.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.BaseQuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.listener.FzHttpListener;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshGridView;
import com.fz.utils.LogUtils;

public class FzPullToRefreshGridView extends PullToRefreshGridView implements PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * Null until initConfig runs.
     */
    private PullConfig<?> mConfig;
    /**
     * Only this view holds it; startLoading uses the listener stored in PullConfig, not this
     * field.
     */
    private FzHttpListener httpListener;


    public FzPullToRefreshGridView(Context context) {
        super(context);
    }

    public FzPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FzPullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    public FzPullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public String getUrl() {
        // Before initConfig, this returns "" for the URL, params return null, and page and page
        // size return 0.
        return mConfig != null ? mConfig.getUrl() : "";
    }

    public void setUrl(String url) {
        if (mConfig != null) {
            mConfig.setUrl(url);
        }
    }

    public AjaxParams getParams() {
        return mConfig != null ? mConfig.getParams() : null;
    }

    public void setParams(AjaxParams params) {
        if (mConfig != null) {
            mConfig.setParams(params);
        }
    }

    public FzHttpListener getHttpListener() {
        return httpListener;
    }

    public void setHttpListener(FzHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public int getPage() {
        return mConfig != null ? mConfig.getPage() : 0;
    }

    public void setPage(int page) {
        if (mConfig != null) {
            mConfig.setPage(page);
        }
    }

    public int getPageSize() {
        return mConfig != null ? mConfig.getPageSize() : 0;
    }

    public void setPageSize(int pageSize) {
        if (mConfig != null) {
            mConfig.setPageSize(pageSize);
        }
    }

    public void addPage() {
        if (mConfig != null) {
            mConfig.addPage();
        }
    }

    /**
     * Only the first call creates the config. Later calls keep the first context, item class and
     * adapter and only register the refresh listener again.
     */
    public <T> void initConfig(Context context, T itemClass, BaseQuickAdapter<T, BaseAdapterHelper> mAdapter) {
        if (mConfig == null) {
            mConfig = new PullConfig<>(context, itemClass, mAdapter);
            // The back reference lets startLoading hand this view to the default response
            // listener.
            mConfig.setmRefreshListView(this);
        }
        setOnRefreshListener(this);
    }

    public void startLoading() {
        if (mConfig != null) {
            mConfig.startLoading();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        // The page is reset before loading so a refresh always fetches the first page.
        setPage(1);
        startLoading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        // The page is not changed here, so without an addPage call since the last load, the same
        // page is requested again.
        startLoading();
    }

    public static class PullConfig<T> {
        /**
         * Pages count from 1, 20 items each unless changed.
         */
        private int Page = 1;
        private int PageSize = 20;
        private Context mContext;
        private String Url;
        private AjaxParams Params;
        private T itemClass;
        private BaseQuickAdapter<T, BaseAdapterHelper> mAdapter;
        private FzHttpListener httpListener;
        private PullToRefreshGridView mRefreshListView;

        public PullConfig(Context pContext, T itemClass, BaseQuickAdapter<T, BaseAdapterHelper> mAdapter) {
            this.mContext = pContext;
            this.itemClass = itemClass;
            this.mAdapter = mAdapter;
        }

        public void startLoading() {
            FzHttpRequest http = FzHttpRequest.getInstance();
            // Both a URL and a params object are required; if either is missing, the call only
            // logs and sends nothing.
            if (TextUtils.isEmpty(getUrl()) || getParams() == null) {
                LogUtils.e("dsd", "您还没有设置Url或参数");
            } else {
                // This writes into the same AjaxParams object that was passed to setParams. For
                // example, page 3 with size 20 adds pageindex "3" and pagesize "20".
                Params.put("pageindex", String.valueOf(getPage()));
                Params.put("pagesize", String.valueOf(PageSize));
                if (getHttpListener() == null) {
                    // itemClass is cast to Class, so it has to be the Class of the response type. The
                    // default listener gets the page and size as they are when the request is
                    // sent.
                    http.post(Url, Params, new SimpleGridViewFzHttpListener<>(Page, PageSize, mContext, mAdapter, (FzPullToRefreshGridView) getmRefreshListView()), (Class) itemClass);
                } else {
                    // A listener set on the config gets the response instead, with the same item
                    // class.
                    http.post(Url, Params, getHttpListener(), (Class) itemClass);
                }
            }
        }


        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public AjaxParams getParams() {
            return Params;
        }

        public void setParams(AjaxParams params) {
            Params = params;
        }

        public FzHttpListener getHttpListener() {
            return httpListener;
        }

        public void setHttpListener(FzHttpListener httpListener) {
            this.httpListener = httpListener;
        }

        public int getPage() {
            return Page;
        }

        public void setPage(int page) {
            Page = page;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public void addPage() {
            // Nothing bounds the increment; it is up to the caller to stop at the last page.
            Page++;
        }

        public PullToRefreshGridView getmRefreshListView() {
            return mRefreshListView;
        }

        /**
         * initConfig sets this to the owning FzPullToRefreshGridView, which the default listener
         * cast in startLoading relies on.
         */
        public void setmRefreshListView(PullToRefreshGridView mRefreshListView) {
            this.mRefreshListView = mRefreshListView;
        }
    }
}
