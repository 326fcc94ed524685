/*
 * Stand-in for the maker's in-house library (com.fz.baseview): a scrollable row of tab titles for a
 * ViewPager (titles from PagerAdapter.getPageTitle). A tap on a title shows its page; an indicator
 * line under the current title follows the pager. The strip takes the pager's page-change listener
 * and passes every event on to the one set with setOnPageChangeListener.
 */
package com.fz.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;

    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mSelectedPosition;

    private boolean mShouldExpand;
    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF666666;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerWidth;
    private int mTabPadding;
    private int mTextSize;
    private int mTabBackground;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) (1 * density);
        mDividerWidth = Math.max(1, (int) density);
        mTabPadding = (int) (20 * density);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                mCurrentPosition = position;
                mCurrentOffset = 0;
                updateTabStyles();
                scrollToTab(position);
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        mSelectedPosition = pager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    private void buildTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setLayoutParams(mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(mShouldExpand ? 0 : mTabPadding, 0, mShouldExpand ? 0 : mTabPadding, 0);
            tab.setBackgroundResource(mTabBackground);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = left + mCurrentOffset * (next.getLeft() - left);
            right = right + mCurrentOffset * (next.getRight() - right);
        }
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        mPaint.setColor(mDividerColor);
        int inset = height / 4;
        for (int i = 0; i < count - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), inset, tab.getRight() + mDividerWidth, height - inset, mPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        mUnderlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /** Text size of the titles, in pixels. */
    public void setTextSize(int px) {
        mTextSize = px;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    /** Background resource of each title (0: none). */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }
}
