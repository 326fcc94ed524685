/*
 * Stand-in for the maker's in-house library (com.fz.baseview): the bottom tab bar. A horizontal
 * LinearLayout whose child views (declared in the layout) are the tabs, numbered in child order.
 * A tap on a tab selects it and then tells the OnTabSelectionChanged listener; setCurrentTab only
 * selects (setSelected on the tab views) and tells nobody. Each tab can carry a count badge.
 */
package com.fz.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FzTabWidget extends LinearLayout {

    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabIndex, boolean isSelect);
    }

    private final List<View> mTabs = new ArrayList<View>();
    private final SparseArray<BadgeView> mBadges = new SparseArray<BadgeView>();
    private OnTabSelectionChanged mListener;

    public FzTabWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FzTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectTabs();
    }

    /** The tabs are the children present at first use (badges wrap them later). */
    private void collectTabs() {
        if (!mTabs.isEmpty()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            View tab = getChildAt(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (mListener != null) {
                        mListener.onTabSelectionChanged(index, true);
                    }
                }
            });
            mTabs.add(tab);
        }
    }

    public void setCurrentTab(int index) {
        collectTabs();
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
        }
    }

    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mListener = listener;
    }

    /** Shows count on the tab's badge; 0 or less (-1) hides it. */
    public void setTabMessageCount(int tabIndex, int count) {
        collectTabs();
        if (tabIndex < 0 || tabIndex >= mTabs.size()) {
            return;
        }
        BadgeView badge = mBadges.get(tabIndex);
        if (badge == null) {
            if (count <= 0) {
                return;
            }
            badge = new BadgeView(getContext(), mTabs.get(tabIndex));
            mBadges.put(tabIndex, badge);
        }
        if (count > 0) {
            badge.setText(String.valueOf(count));
            badge.show();
        } else {
            badge.hide();
        }
    }
}
