/*
 * Builds a horizontal minus / number field / plus control in code, with 36dp square buttons and a
 * field at least 36dp wide. The number field is the only store of the count. getCount parses and
 * clamps it, and setCount writes a clamped value back. Each button handler reads the count, steps
 * it, writes it back and then notifies the listener.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A "- [n] +" count field. The count stays within 1..max (max is unbounded until setMaxCount);
 * "-" and "+" change it by one and then tell the listener the new count.
 */
public class CountEditText extends LinearLayout {

    /**
     * Callbacks get the count after the step and clamp; a press at either bound still calls back
     * with the unchanged count.
     */
    public interface onCountChangeListener {
        void onCountSub(int count);

        void onCountAdd(int count);
    }

    private Button mSub;
    private EditText mEdit;
    private Button mAdd;
    /**
     * Upper bound used by clamp; the lower bound is fixed at 1.
     */
    private int mMaxCount = Integer.MAX_VALUE;
    private onCountChangeListener mListener;

    public CountEditText(Context context) {
        this(context, null);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36dp in pixels, rounded to nearest: at density 1.5 this is 54.
        int size = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);

        mSub = new Button(context);
        mSub.setText("-");
        mSub.setPadding(0, 0, 0, 0);
        addView(mSub, new LayoutParams(size, size));

        mEdit = new EditText(context);
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEdit.setGravity(Gravity.CENTER);
        mEdit.setSingleLine(true);
        mEdit.setMinWidth(size);
        mEdit.setPadding(0, 0, 0, 0);
        addView(mEdit, new LayoutParams(LayoutParams.WRAP_CONTENT, size));

        mAdd = new Button(context);
        mAdd.setText("+");
        mAdd.setPadding(0, 0, 0, 0);
        addView(mAdd, new LayoutParams(size, size));

        // Starts at the lowest allowed count.
        mEdit.setText("1");
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                if (count > 1) {
                    count--;
                }
                setCount(count);
                if (mListener != null) {
                    mListener.onCountSub(count);
                }
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                if (count < mMaxCount) {
                    count++;
                }
                setCount(count);
                if (mListener != null) {
                    mListener.onCountAdd(count);
                }
            }
        });
    }

    public void setOnCountChangeListener(onCountChangeListener listener) {
        mListener = listener;
    }

    /** The count shown, read from the field and kept within 1..max. */
    public int getCount() {
        int count;
        try {
            // Empty or non-numeric text, or a number beyond int range such as "99999999999",
            // throws and falls back to 1 before clamping.
            count = Integer.parseInt(mEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 1;
        }
        return clamp(count);
    }

    public void setCount(int count) {
        mEdit.setText(String.valueOf(clamp(count)));
        // Keeps the cursor after the last digit so typing continues at the end.
        mEdit.setSelection(mEdit.getText().length());
    }

    /** Sets the upper bound; a count above it is lowered to it. */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        // Reapplies clamp to the shown text at once, so 8 becomes 5 after setMaxCount(5); the
        // listener is not called.
        setCount(getCount());
    }

    /**
     * The lower bound is applied last, so 1 is returned even when mMaxCount is below 1.
     */
    private int clamp(int count) {
        if (count > mMaxCount) {
            count = mMaxCount;
        }
        if (count < 1) {
            count = 1;
        }
        return count;
    }
}
