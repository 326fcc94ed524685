/*
 * Stand-in for the maker's in-house library (com.fz.baseview): a one-line TextView that always
 * scrolls its text (marquee), focused or not.
 */
package com.fz.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ForeverMarqueeTextView extends TextView {

    public ForeverMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public ForeverMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
