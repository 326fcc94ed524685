/*
 * Offers a list of strings in a dropdown popup half the screen wide and reports which one the user
 * picks. init builds the content view, list and adapter and sets the window's size and touch
 * behaviour, then setItems fills the adapter. An item click stores the picked index in the
 * adapter, which colours that row red and the rest gray. It then calls the selection listener and
 * closes the popup.
 */
package com.fz.frxs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.frxs.R;
import com.fz.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerPop extends PopupWindow {

	private MyAdapter mAdapter;
	private ListView mDisplay;
	private Context mContext;
	private List<String> mItems;
	private View mView;
	private OnSelectorListener mListenr;

	public interface OnSelectorListener {
		public void onSelect(int position);
	}

	public SpinnerPop(Context pContext) {
		mContext = pContext;
		init();
		setItems(new ArrayList<String>());
	}

	public SpinnerPop(Context pContext, final List<String> pItems) {
		mContext = pContext;
		init();
		setItems(pItems);
	}

	/**
	 * 初始化
	 */
	@SuppressLint("InflateParams")
	private void init() {

		mView = LayoutInflater.from(mContext).inflate(R.layout.view_pop, null);
		setContentView(mView);

		mDisplay = (ListView) mView.findViewById(R.id.pop_list);
		// Built while mItems is still unset. Each constructor then calls setItems, which fills the
		// adapter through replaceAll.
		mAdapter = new MyAdapter(mContext, R.layout.item_spinner_pop,
				getItems());
		mDisplay.setAdapter(mAdapter);
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The selection is stored before the listener runs, so the adapter already holds
				// the new index when the listener is called.
				mAdapter.selectionPosition = position;
				if (mListenr != null) {
					mListenr.onSelect(mAdapter.selectionPosition);
				}
				mAdapter.notifyDataSetChanged();
				dismiss();
			}
		});

		// mContext must be an Activity, or this cast fails.
		setWidth(DensityUtils.getScreenW((Activity) mContext) / 2);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		// Gives the window a background. On older platform versions PopupWindow closes on outside
		// touches only when one is set.
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));
	}

	/**
	 * 获取数据项
	 */
	public List<String> getItems() {
		return mItems;
	}

	/**
	 * 填充数据项
	 */
	public void setItems(List<String> pItems) {
		mItems = pItems;
		// Both constructors run init before calling this, so from them the adapter already exists.
		if (mAdapter != null) {

			mAdapter.replaceAll(pItems);
		}
	}

	/**
	 * 获取选择监听
	 */
	public OnSelectorListener getOnSelctListenr() {
		return mListenr;
	}

	/**
	 * 设置选择监听
	 */
	public void setOnSelctListenr(OnSelectorListener pListener) {
		mListenr = pListener;
	}

	class MyAdapter extends QuickAdapter<String> {

		/**
		 * Starts at 0, so the first row is drawn red until another is picked.
		 */
		public int selectionPosition = 0;

		private Context mContext;

		public MyAdapter(Context context, int layoutResId, List<String> data) {
			super(context, layoutResId, data);
			mContext = context;
		}

		@Override
		protected void convert(BaseAdapterHelper helper, String item) {
			helper.setText(R.id.spinner_pop, item);
			if(helper.getPosition()==selectionPosition){
				helper.setTextColor(R.id.spinner_pop, mContext.getResources().getColor(R.color.bg_red));
			}else{
				helper.setTextColor(R.id.spinner_pop, mContext.getResources().getColor(R.color.bg_gray));
			}

		}

	}

}
