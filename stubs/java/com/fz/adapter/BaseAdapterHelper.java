/*
 * Stand-in for the maker's in-house library (com.fz.adapter): the views of one QuickAdapter row,
 * found once by id and kept for reuse, with setters for the common row bindings.
 */
package com.fz.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.FinalBitmap;

public class BaseAdapterHelper {

    private final Context mContext;
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<View>();
    private int mPosition;
    private FinalBitmap mBitmapLoader;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
        } else {
            helper = new BaseAdapterHelper(context, parent, layoutId);
        }
        helper.mPosition = position;
        return helper;
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    /** The adapter position of the row being bound. */
    public int getPosition() {
        return mPosition;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    /** Loads the image at url into the ImageView in the background. */
    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        if (mBitmapLoader == null) {
            mBitmapLoader = FinalBitmap.create(mContext);
        }
        mBitmapLoader.display(getView(viewId), url);
        return this;
    }

    /** false hides the view (GONE). */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
