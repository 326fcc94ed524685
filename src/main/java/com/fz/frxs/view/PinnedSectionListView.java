/*
 * The pinned header is painted after the rows in dispatchDraw: from the first visible position the
 * code walks back to the nearest pinned view type, has the adapter build that row's view, measures
 * it to the list's inner width and draws it at the top padding. That view is kept in mPinnedView
 * with its type in mPinnedType, and it is handed back as the convert view only when the type
 * matches. Nothing is pinned while the first row still starts at or below the top padding.
 */
package com.fz.frxs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section header of the first visible row drawn at its top. The adapter
 * says which view types are headers through PinnedSectionListAdapter; the next header pushes the
 * pinned one up. The pinned header is drawn only (touches go to the rows under it).
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private static final int PINNED_BG = 0xFFFFFFFF;

    /**
     * Whether a 4dp fading shadow is drawn under the pinned header.
     */
    private boolean mShadowVisible = true;
    private GradientDrawable mShadow;
    private View mPinnedView;
    private int mPinnedType = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0x40000000, 0x00000000 });
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // Without the header-aware adapter, or without any rows, there is nothing to pin.
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        // At the very top of the list the real first row is fully in place, so no copy is drawn.
        if (first == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int section = first;
        // Nearest header at or above the first visible row: with first at 7 and headers at 0 and
        // 5, row 5 is pinned.
        while (section >= 0 && !pinned.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // The header itself is the first row and has not yet scrolled under the top edge.
        if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int type = adapter.getItemViewType(section);
        // The previous view is reused only for the same type, so a view of a different row layout
        // is never handed in.
        View view = adapter.getView(section, type == mPinnedType ? mPinnedView : null, this);
        mPinnedView = view;
        mPinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Unspecified height lets the header take its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);

        // The next header among the visible rows pushes the pinned one up.
        int offset = 0;
        // Starts at 1 because child 0 is the row the pinned header covers; only the first later
        // header matters.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount()
                    && pinned.isItemViewTypePinned(adapter.getItemViewType(position))) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    // Negative while the next header overlaps: with a height of 60 and the next
                    // header 40 below the padding, the offset is -20 and the pinned header moves
                    // up 20px.
                    offset = top - height;
                }
                break;
            }
        }

        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // The clip covers the header and, when enabled, the shadow, so nothing the header draws
        // spills lower.
        canvas.clipRect(0, 0, width, height + (mShadowVisible ? shadowHeight() : 0));
        if (view.getBackground() == null) {
            // A header without a background of its own would show the row under it.
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            canvas.drawColor(PINNED_BG);
            canvas.restore();
        }
        view.draw(canvas);
        if (mShadowVisible) {
            mShadow.setBounds(0, height, width, height + shadowHeight());
            mShadow.draw(canvas);
        }
        // Restores the canvas for anything drawn after this.
        canvas.restoreToCount(save);
    }

    private int shadowHeight() {
        // 4dp in pixels, rounded to nearest.
        return (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
    }
}
