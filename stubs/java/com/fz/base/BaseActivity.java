/*
 * Stand-in for the maker's in-house library (com.fz.base): the base of every screen.
 * onCreate runs fzOnCreate, initView, initEvent and initData in that order; setContentView fills
 * the @ViewInject fields at once.
 */
package com.fz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fz.afinal.FinalBitmap;
import com.fz.pop.FzProgressDialog;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private FinalBitmap mBitmapLoader;
    private FzProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fzOnCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    protected abstract void fzOnCreate(Bundle savedInstanceState);

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, getWindow().getDecorView(), BaseActivity.class);
    }

    @Override
    public void onClick(View v) {
    }

    /** Starts cls; finishes this screen too when finish is true. */
    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(new Intent(this, cls));
        if (finish) {
            finish();
        }
    }

    public FinalBitmap getBitmapLoader() {
        if (mBitmapLoader == null) {
            mBitmapLoader = FinalBitmap.create(this);
        }
        return mBitmapLoader;
    }

    public FzProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new FzProgressDialog(this);
        }
        return mProgressDialog;
    }
}
