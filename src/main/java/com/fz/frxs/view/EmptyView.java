/*
 * Builds a vertical, centred stack of image, message and orange button in code, then swaps their
 * text and visibility by mode. Every public setter also makes the whole view visible, so showing
 * it needs no separate call; hiding it is left to setVisibility. mImageRes records whether the
 * caller ever set an image, which is what lets the no-data mode show it while the loading and
 * error modes hide it.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The state view shown in place of a list or a page: an image, a message and an action button.
 * Modes: 0 loading (the initial state), 1 no data, 2 network error (callers then attach a retry
 * click listener). An image set by the caller stays for mode 1; the button shows only after
 * setBtnTextAndListener and is hidden by setMode.
 */
public class EmptyView extends LinearLayout {

    private static final int MODE_LOADING = 0;
    private static final int MODE_NODATA = 1;
    private static final int MODE_ERROR = 2;

    private static final int TEXT_COLOR = 0xFF999999;

    private ImageView mImage;
    private TextView mText;
    private Button mBtn;
    /**
     * Last image resource set; 0 means none, and only the no-data mode reads it.
     */
    private int mImageRes;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so taps on the empty area are consumed here and do not reach views
        // underneath.
        setClickable(true);

        mImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mImage, lp);

        mText = new TextView(context);
        mText.setTextColor(TEXT_COLOR);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mText.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        addView(mText, lp);

        mBtn = new Button(context);
        mBtn.setTextColor(Color.WHITE);
        mBtn.setBackgroundColor(0xFFFF6600);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(15);
        addView(mBtn, lp);

        // Loading mode hides both the image and the button.
        setMode(MODE_LOADING);
    }

    private int dp(int value) {
        // dp to pixels, rounded to nearest: 15dp at density 2.0 gives 30.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setMode(int mode) {
        // Any mode value other than 1 or 2 gets the loading text.
        switch (mode) {
            case MODE_NODATA:
                mText.setText("暂无数据");
                mImage.setVisibility(mImageRes != 0 ? View.VISIBLE : View.GONE);
                break;
            case MODE_ERROR:
                mText.setText("网络异常，点击重试");
                mImage.setVisibility(View.GONE);
                break;
            default:
                mText.setText("加载中...");
                mImage.setVisibility(View.GONE);
                break;
        }
        // Runs for every mode, so after each setMode the button must be set again with
        // setBtnTextAndListener.
        mBtn.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void setImageResource(int resId) {
        mImageRes = resId;
        mImage.setImageResource(resId);
        // Shows the image even in loading or error mode, until the next setMode hides it.
        mImage.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        mText.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void setBtnTextAndListener(String text, View.OnClickListener listener) {
        mBtn.setText(text);
        mBtn.setOnClickListener(listener);
        mBtn.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public Button getmBtn() {
        return mBtn;
    }
}
