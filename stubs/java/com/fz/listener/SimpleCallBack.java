/*
 * Stand-in for the maker's in-house library (com.fz.listener): the callback of FzHttpReq.post.
 * FzHttpReq reads T from the subclass's generic superclass (callers always write an anonymous
 * new SimpleCallBack<X>(...) { }). With showProgress, a progress dialog is shown on the Activity
 * from the start of the request until onSuccess or onFailure.
 */
package com.fz.listener;

import android.app.Activity;
import android.content.Context;

import com.fz.afinal.http.FzHttpResponse;
import com.fz.pop.FzProgressDialog;

public class SimpleCallBack<T> {

    private final Context mContext;
    private final boolean mShowProgress;
    private FzProgressDialog mDialog;

    public SimpleCallBack(Context ctx) {
        this(ctx, false);
    }

    public SimpleCallBack(Context ctx, boolean showProgress) {
        mContext = ctx;
        mShowProgress = showProgress;
    }

    /** Called by FzHttpReq before the request goes out. */
    public void onStart() {
        if (mShowProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = new FzProgressDialog(mContext);
            mDialog.showProgress();
        }
    }

    public void onSuccess(FzHttpResponse<T> response) {
        dismiss();
    }

    public void onFailure(Throwable error, int errorNo, String strMsg) {
        dismiss();
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismissProgress();
            mDialog = null;
        }
    }
}
