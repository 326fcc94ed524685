/*
 * Draws 27 index labels in equal horizontal bands over the view's full height and turns a touch's
 * y into a band index. mChoose holds the highlighted band and mPressed the dimmed background; both
 * are set while a finger is down and cleared on any other action. The listener fires only when the
 * band changes, not on every move.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside a list ("#" first, for names that do not start with a letter).
 * Touching or sliding over a letter reports it to the listener.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int PRESSED_BG = 0x40000000;

    private OnTouchingLetterChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no band is highlighted.
     */
    private int mChoose = -1;
    private boolean mPressed;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp in pixels, so the labels follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPressed) {
            canvas.drawColor(PRESSED_BG);
        }
        int height = getHeight();
        int width = getWidth();
        // A float band height, so the 27 bands fill the height exactly.
        float itemHeight = height / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.RED : TEXT_COLOR);
            mPaint.setFakeBoldText(i == mChoose);
            // Baseline that centres the label in band i: ascent is negative, so (band height -
            // ascent - descent) / 2 puts the glyph's middle at the band's middle.
            float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y as a share of the height, scaled to 27 bands: with a height of 540px, y=100 gives
        // index 5, label E. Dragging well past either end gives indices the range check below
        // ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressed = true;
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and other actions clear the highlight, so the next DOWN on the same
                // letter reports it again.
                mPressed = false;
                mChoose = -1;
                invalidate();
                break;
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
