/*
 * Stand-in for the maker's in-house library (com.fz.pulltorefresh.library): a vertical
 * LinearLayout holding one refreshable view, with a small text header row (hidden when idle).
 * Dragging down while the view is at its top and letting go past a threshold starts a refresh:
 * the header shows "正在刷新..." and OnRefreshListener.onRefresh or
 * OnRefreshListener2.onPullDownToRefresh is called; onRefreshComplete hides the header again.
 * Reaching the last row (see subclasses) calls OnRefreshListener2.onPullUpToRefresh, once per
 * row count. The mode limits the directions (both by default).
 */
package com.fz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static enum AnimationStyle {
        ROTATE, FLIP
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private Mode mMode;
    private T mRefreshableView;
    private FrameLayout mHeaderLayout;
    private TextView mHeaderText;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private int mLastPullUpTotal;
    private boolean mDragging;
    private float mInitialY;
    private int mTouchSlop;
    private int mPullThreshold;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null, Mode.BOTH);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, Mode.BOTH);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        init(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        init(context, null, mode);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        setOrientation(VERTICAL);
        mMode = mode;
        mLastPullUpTotal = -1;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mPullThreshold = (int) (60 * density);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(0xFF888888);
        mHeaderText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mHeaderText.setVisibility(View.GONE);
        mHeaderLayout = new FrameLayout(context);
        mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the inner view; it must show getHeaderView() as its first row. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the inner view shows its very top. */
    protected abstract boolean isReadyForPullStart();

    /** The loading header row. */
    protected final View getHeaderView() {
        return mHeaderLayout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    /** Subclasses call this while their last row is shown; totalItemCount counts every row. */
    protected void onLastItemVisible(int totalItemCount) {
        if (mOnRefreshListener2 == null || mRefreshing || totalItemCount == mLastPullUpTotal
                || (mMode != Mode.BOTH && mMode != Mode.PULL_FROM_END)) {
            return;
        }
        mLastPullUpTotal = totalItemCount;
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    private boolean canPullDown() {
        return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START)
                && (mOnRefreshListener != null || mOnRefreshListener2 != null) && !mRefreshing;
    }

    private void startRefresh() {
        mRefreshing = true;
        mLastPullUpTotal = -1;
        mHeaderText.setText(TEXT_REFRESHING);
        mHeaderText.setVisibility(View.VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPullDown()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
                    mDragging = true;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        float distance = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mHeaderText.setText(distance >= mPullThreshold ? TEXT_RELEASE : TEXT_PULL);
                mHeaderText.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (distance >= mPullThreshold) {
                    startRefresh();
                } else {
                    mHeaderText.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mHeaderText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }
}
