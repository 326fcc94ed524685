/*
 * Stand-in for the maker's in-house library (com.fz.base): the base of every fragment.
 * onCreateView calls inflaterView, fills the @ViewInject fields from its root, then runs
 * initView(root), initEvent and initData, and returns the root.
 */
package com.fz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fz.afinal.FinalBitmap;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;
    private FinalBitmap mBitmapLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        ViewInjector.inject(this, root, BaseFragment.class);
        initView(root);
        initEvent();
        initData();
        return root;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initView(View rootView) {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(new Intent(getActivity(), cls), finish);
    }

    public void startActivity(Intent intent, boolean finish) {
        startActivity(intent);
        if (finish) {
            getActivity().finish();
        }
    }

    public FinalBitmap getBitmapLoader() {
        if (mBitmapLoader == null) {
            mBitmapLoader = FinalBitmap.create(getActivity());
        }
        return mBitmapLoader;
    }
}
