/*
 * Turns the pager's visibility hint into an onVisible call each time the page becomes visible; the
 * hint can arrive before the view exists.
 */
package com.fz.frxs.fragment;

import com.fz.base.BaseFragment;

/**
 * ViewPager 中的页面：切换到该页时调用 onVisible
 */
public abstract class BasePagerFragment extends BaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    /** 页面对用户可见时调用 */
    protected void onVisible() {
    }
}
