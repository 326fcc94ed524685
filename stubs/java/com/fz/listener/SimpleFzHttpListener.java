/*
 * Stand-in for the maker's in-house library (com.fz.listener): an FzHttpListener that shows a
 * progress dialog on the given Activity from onStart until onSuccess or onFailure. It shows no
 * message of its own.
 */
package com.fz.listener;

import android.app.Activity;
import android.content.Context;

import com.fz.pop.FzProgressDialog;

public class SimpleFzHttpListener implements FzHttpListener {

    private final Context mContext;
    private FzProgressDialog mDialog;

    public SimpleFzHttpListener(Context context) {
        mContext = context;
    }

    @Override
    public void onStart() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = new FzProgressDialog(mContext);
            mDialog.showProgress();
        }
    }

    @Override
    public void onLoading(long count, long current) {
    }

    @Override
    public void onSuccess(Object result) {
        dismiss();
    }

    @Override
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
