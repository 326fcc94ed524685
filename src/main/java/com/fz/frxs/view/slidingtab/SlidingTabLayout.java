/*
 * Keeps one tab view per pager page in a horizontal strip inside the scroll view, rebuilt from
 * scratch by populateTabStrip whenever the pager or its data changes. Tabs come from the custom
 * layout if one is set, otherwise from a padded TextView. mSelected is the only record of the
 * marked tab: selectTab moves it, updates the selected state and both tabs' images through the
 * adapter, and scrolls the new tab toward the centre. Page changes and tab clicks both lead to
 * selectTab, which ignores repeats. setCustomTabView and setTabAdapter must come before
 * setViewPager or notifyDataSetChanged, because only a rebuild reads them.
 */
package com.fz.frxs.view.slidingtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager. One tab per page, built from the TabAdapter (title,
 * image, width) and from the tab layout given to setCustomTabView. Clicking a tab shows its page;
 * a page change marks its tab selected and asks the adapter to load the selected/normal image.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabAdapter {
        CharSequence getTitle(int position);

        int getImageId(int position);

        int getTabWidth(int position);

        void loadBitmap(View imageView, int position, boolean isSelect);
    }

    private LinearLayout mTabStrip;
    /**
     * 0 means no custom layout, so the built-in TextView tab is used.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewImageViewId;
    private TabAdapter mTabAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the marked tab in mTabStrip, -1 when none.
     */
    private int mSelected = -1;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets a short strip stretch to the scroll view's width.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The layout inflated for each tab, with the ids of its TextView and ImageView (0 for none). */
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewImageViewId = imageViewId;
    }

    public void setTabAdapter(TabAdapter adapter) {
        mTabAdapter = adapter;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener set earlier on the pager with setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
        }
        populateTabStrip();
    }

    /** Rebuilds the tabs from the pager's current page count. */
    public void notifyDataSetChanged() {
        populateTabStrip();
    }

    private void populateTabStrip() {
        mTabStrip.removeAllViews();
        // Reset because the old tab views are gone; otherwise selectTab would skip the current
        // page as already selected.
        mSelected = -1;
        if (mViewPager == null) {
            return;
        }
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        // Clamped to the last page, so current item 4 with 3 pages gives 2; with no pages it is
        // -1, and selectTab then does nothing.
        int current = Math.min(mViewPager.getCurrentItem(), count - 1);
        for (int i = 0; i < count; i++) {
            View tab;
            TextView title;
            if (mTabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // With a layout but no text id, the tab gets no title.
                title = mTabViewTextViewId != 0 ? (TextView) tab.findViewById(mTabViewTextViewId) : null;
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                // 12dp of padding, truncated to whole pixels.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(pad, pad, pad, pad);
                tab = title;
            }
            if (mTabAdapter != null) {
                if (title != null) {
                    title.setText(mTabAdapter.getTitle(i));
                }
                ImageView image = tabImage(tab);
                // Image id 0 leaves the layout's image as it is; the adapter's loadBitmap can
                // still set one.
                if (image != null && mTabAdapter.getImageId(i) != 0) {
                    image.setImageResource(mTabAdapter.getImageId(i));
                }
            }
            // A width of 0 or less means wrap content; a positive width is in pixels.
            int width = mTabAdapter != null ? mTabAdapter.getTabWidth(i) : 0;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width > 0 ? width : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                    // When the pager listener has already marked this position, this call returns
                    // at once, so calling it here too does no double work.
                    selectTab(position);
                }
            });
            mTabStrip.addView(tab, lp);
            // The current tab skips the normal image here, because selectTab below loads its
            // selected one.
            if (i != current) {
                loadBitmap(tab, i, false);
            }
        }
        selectTab(current);
    }

    private ImageView tabImage(View tab) {
        // 0 means tabs have no image, so no lookup is made.
        if (mTabViewImageViewId == 0) {
            return null;
        }
        return (ImageView) tab.findViewById(mTabViewImageViewId);
    }

    private void loadBitmap(View tab, int position, boolean isSelect) {
        ImageView image = tabImage(tab);
        if (mTabAdapter != null && image != null) {
            mTabAdapter.loadBitmap(image, position, isSelect);
        }
    }

    private void selectTab(int position) {
        // Repeats and indices outside the strip are ignored, including the -1 of an empty pager.
        if (position == mSelected || position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        int old = mSelected;
        mSelected = position;
        // After a rebuild old is -1, so only the new tab is updated.
        if (old >= 0 && old < mTabStrip.getChildCount()) {
            View oldTab = mTabStrip.getChildAt(old);
            oldTab.setSelected(false);
            loadBitmap(oldTab, old, false);
        }
        final View tab = mTabStrip.getChildAt(position);
        tab.setSelected(true);
        loadBitmap(tab, position, true);
        // Posted so the scroll uses the tab's left edge and width after layout; right after a
        // rebuild both are still 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 300, viewport 360 and tab 120 give a scroll x of 180;
                // smoothScrollTo clamps values outside the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
