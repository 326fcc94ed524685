/*
 * Stand-in for the maker's in-house library (com.fz.baseview): a small red count badge drawn over
 * a target view. A FrameLayout target holds the badge itself; any other target is wrapped, in its
 * own place and with its own layout params, in a new FrameLayout that holds target and badge.
 * Hidden until show(). Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
package com.fz.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private static final int BADGE_COLOR = 0xFFE8312B;

    private int mPosition = 2;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        attach(target);
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        background.setCornerRadius(9 * density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(View.GONE);
    }

    private void attach(View target) {
        FrameLayout holder;
        if (target instanceof FrameLayout) {
            holder = (FrameLayout) target;
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            holder = new FrameLayout(getContext());
            parent.addView(holder, index, params);
            holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            requestLayout();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int gravity() {
        switch (mPosition) {
            case 1:
                return Gravity.TOP | Gravity.LEFT;
            case 3:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 4:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 5:
                return Gravity.CENTER;
            default:
                return Gravity.TOP | Gravity.RIGHT;
        }
    }
}
