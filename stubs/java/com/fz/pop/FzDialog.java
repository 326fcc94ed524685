/*
 * Stand-in for the maker's in-house library (com.fz.pop): a confirm dialog built in code, a message
 * and the buttons 确定 and 取消; either button dismisses it and tells the listener.
 */
package com.fz.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FzDialog extends Dialog {

    public interface OnButtonClickListener {
        void onCommitClick(String content);

        void onCancleClick();
    }

    private final TextView mMessage;

    public FzDialog(Context ctx, String message, final OnButtonClickListener listener) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = ctx.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mMessage = new TextView(ctx);
        mMessage.setText(message);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(16);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(padding, padding, padding, padding);
        layout.addView(mMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(ctx);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancleClick();
                }
            }
        });
        Button commit = new Button(ctx);
        commit.setText("确定");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCommitClick(mMessage.getText().toString());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(commit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
