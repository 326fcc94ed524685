/*
 * The caller's gravity is stored apart from the view's own, and the effective gravity is
 * recomputed after every measure, because the line count is only known once the text has been laid
 * out.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that keeps the gravity its caller sets while the text fits on one line, and aligns
 * left once the text wraps, so long texts read from the start of each line.
 */
public class AutoGravityTextView extends TextView {

    /**
     * Gravity last asked for, from the attributes or setGravity; while the text wraps, the view's
     * actual gravity differs from it.
     */
    private int mGravity;

    public AutoGravityTextView(Context context) {
        this(context, null);
    }

    public AutoGravityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGravity = getGravity();
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
        super.setGravity(gravity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wanted = mGravity;
        if (getLineCount() > 1) {
            // Only the horizontal bits are replaced, so CENTER on wrapped text becomes
            // CENTER_VERTICAL | LEFT.
            wanted = (mGravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.LEFT;
        }
        if (getGravity() != wanted) {
            // Goes through super so mGravity keeps the caller's value.
            super.setGravity(wanted);
        }
    }
}
