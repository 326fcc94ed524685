/*
 * Shows a list of strings in a full-screen popup anchored below a view, reports the tapped row and
 * keeps that row highlighted. The constructor inflates the layout and builds the window and its
 * adapter. showAsDropDown then places the list horizontally against the anchor and opens the
 * window. A row tap in MyAdapter stores the selection, calls the selection listener and closes the
 * window. Each close passes through onDismiss to the optional dismiss listener.
 */
package com.fz.frxs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.frxs.R;
import com.fz.utils.DensityUtils;

import java.util.List;

/**
 * popwindow 封装
 */
public class PopMenu implements PopupWindow.OnDismissListener {

	private ListView listView;

	private PopupWindow popupWindow;

	private Context context;

	private List<String> itemList;

	private int width;

	private OnSelectorListener mListenr;

	private android.widget.PopupWindow.OnDismissListener mDismissListener;

	public interface OnSelectorListener {
		public void onSelect(int position);
	}

	LinearLayout.LayoutParams params;

	public PopMenu(Context mContext, final List<String> pItems) {
		context = mContext;
		itemList = pItems;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop,
				null);
		// The root fills the whole screen, so a tap on it outside the list closes the popup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		listView = (ListView) view.findViewById(R.id.pop_list);
		// mContext must be an Activity, or this cast fails. The screen width is kept for placing
		// the list in showAsDropDown.
		width = DensityUtils.getScreenW((Activity) mContext);

		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		// Shared with showAsDropDown, which changes only leftMargin and applies these params
		// again.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		listView.setLayoutParams(params);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.ZoomAnimation);
		listView.setAdapter(new MyAdapter(mContext,
				R.layout.item_spinner_pop, itemList, popupWindow));
		// Sends every dismissal to onDismiss below, which passes it on to mDismissListener when
		// one is set.
		popupWindow.setOnDismissListener(this);

	}

	/**
	 * 修改items
	 */
	public void setItems(List<String> pItems) {
		itemList = pItems;
		// A fresh adapter is built, so the highlighted row goes back to the first item.
		listView.setAdapter(new MyAdapter(context, R.layout.item_spinner_pop, itemList, popupWindow));
	}

	public void showAsDropDown(View view) {
		// An anchor whose left edge lies past half the screen width gets the list aligned to the
		// right edge. For example, with width 1080 and an anchor at 600, 600 + 540 > 1080, so
		// leftMargin becomes 1080 minus the list's current width.
		if ((view.getLeft() + width / 2) > width) {
			// 最右边的情况，保持和右边边界距离一致
			params.leftMargin = width - listView.getWidth();
		} else {
			// 其他情况，与锚点左边对齐
			params.leftMargin = view.getLeft();
		}
		listView.setLayoutParams(params);
		listView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_zoomin2));
		popupWindow.showAsDropDown(view, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		// The window is closed straight after the fade-out starts on the list.
		listView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_fade_out2));
		popupWindow.dismiss();
	}

	public OnSelectorListener getOnSelctListenr() {
		return mListenr;
	}

	public void setOnSelctListenr(OnSelectorListener mListenr) {
		this.mListenr = mListenr;
	}

	public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener onDismissListener) {
		mDismissListener = onDismissListener;
	}
	
	
	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
		
	}
	
	class MyAdapter extends QuickAdapter<String> {

		/**
		 * Index of the highlighted row. It starts at 0, so the first item is marked before any
		 * tap.
		 */
		public int selectionPosition = 0;

		private Context mContext;

		PopupWindow mPopupWindow;

		public MyAdapter(Context context, int layoutResId, List<String> data,
				PopupWindow popupWindow) {
			super(context, layoutResId, data);
			mContext = context;
			this.mPopupWindow = popupWindow;
		}

		@Override
		protected void convert(final BaseAdapterHelper helper, String item) {
			helper.setText(R.id.spinner_pop, item);
			if (helper.getPosition() == selectionPosition) {
				helper.setTextColor(R.id.spinner_pop, mContext.getResources()
						.getColor(R.color.bg_red));
				helper.setVisible(R.id.spinner_check, true);
			} else {
				helper.setTextColor(R.id.spinner_pop, mContext.getResources()
						.getColor(R.color.bg_gray));
				helper.setVisible(R.id.spinner_check, false);
			}
			helper.setOnClickListener(R.id.spinner_pop, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read from the helper when the tap happens, and the listener
					// gets that same index.
					selectionPosition = helper.getPosition();
					if (mListenr != null) {
						mListenr.onSelect(selectionPosition);
					}
					helper.setTextColor(R.id.spinner_pop, mContext
							.getResources().getColor(R.color.bg_red));
					helper.setVisible(R.id.spinner_check, true);
					// Redraws the list so the row highlighted before loses its red text and check
					// mark.
					notifyDataSetInvalidated();
					mPopupWindow.dismiss();
				}
			});
		}

	}

}
