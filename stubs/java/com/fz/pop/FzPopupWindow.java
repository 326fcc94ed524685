/*
 * Stand-in for the maker's in-house library (com.fz.pop): a PopupWindow shown at the bottom of its
 * activity's window. Either it shows a given content view, or it is an action sheet built in code:
 * one button per title and 取消 below them.
 */
package com.fz.pop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class FzPopupWindow extends PopupWindow {

    public static final int THEME_IOS7 = 1;

    public interface OnMenuClicktListener {
        void onOtherButtonClick(FzPopupWindow actionSheet, int index);

        void onDismiss(FzPopupWindow actionSheet, boolean isCancle);
    }

    private final Context mContext;
    /** Action sheet: false once a title button was chosen. */
    private boolean mCancelled = true;

    public FzPopupWindow(Context ctx, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = ctx;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public FzPopupWindow(Context ctx, String[] buttonTitles, final OnMenuClicktListener listener, int theme) {
        this(ctx, new LinearLayout(ctx));
        LinearLayout sheet = (LinearLayout) getContentView();
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0x88000000);
        int margin = (int) (8 * ctx.getResources().getDisplayMetrics().density);
        sheet.setPadding(margin, margin, margin, margin);
        for (int i = 0; i < buttonTitles.length; i++) {
            final int index = i;
            Button button = new Button(ctx);
            button.setText(buttonTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = false;
                    dismiss();
                    if (listener != null) {
                        listener.onOtherButtonClick(FzPopupWindow.this, index);
                    }
                }
            });
            sheet.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = new Button(ctx);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        sheet.addView(cancel, params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(FzPopupWindow.this, mCancelled);
                }
            }
        });
    }

    /** Shows at the bottom of the context activity's window. */
    public void show() {
        Context context = mContext;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mCancelled = true;
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
