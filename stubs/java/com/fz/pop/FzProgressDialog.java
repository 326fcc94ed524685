/*
 * Stand-in for the maker's in-house library (com.fz.pop): a small modal dialog with a spinning
 * ProgressBar and a message, built in code.
 */
package com.fz.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FzProgressDialog extends Dialog {

    private final TextView mMessage;

    public FzProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setText("加载中...");
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(padding, 0, 0, 0);
        layout.addView(mMessage);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public FzProgressDialog setShowMessage(String msg) {
        mMessage.setText(msg);
        return this;
    }

    /** The title is shown as the message (the dialog has no title bar). */
    @Override
    public void setTitle(CharSequence title) {
        mMessage.setText(title);
    }

    /** Shows the dialog unless it is showing or its window is gone. */
    public void showProgress() {
        try {
            if (!isShowing()) {
                show();
            }
        } catch (RuntimeException e) {
            // The activity is finishing: nothing to show on.
        }
    }

    public void dismissProgress() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (RuntimeException e) {
            // The window is already gone.
        }
    }
}
