/*
 * Shows the child categories of one selected parent category in a grid and opens
 * CategoryGoodsActivity when one is tapped. The parent list is supplied through setData, and
 * setPosition chooses which parent's children to show. Both go through switchCategory, which
 * reloads the grid, switches the empty view and scrolls back to the top. mCategoryList and
 * mCurrentPosition are shared between switchCategory and the click listener, so the list sent with
 * a tap always belongs to the parent on display.
 */
package com.fz.frxs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.frxs.CategoryGoodsActivity;
import com.fz.frxs.R;
import com.fz.frxs.bean.Category;
import com.fz.frxs.bean.ChlidCategory;
import com.fz.frxs.view.EmptyView;
import com.fz.frxs.view.NoScrollGridView;

import java.util.List;

/**
 * 
 * 商家分类的子fragment
 */
public class CategoryFragment extends BaseFragment {

	@ViewInject(id=R.id.scroll)
	private ScrollView mScroll;
	@ViewInject(id=R.id.emptyview)
	private EmptyView mEmptyView;
	@ViewInject(id=R.id.category_grid)
	private NoScrollGridView mChildCateGridView;
	
	/**
	 * Created in initEvent; switchCategory fills it, so data should not arrive before the events
	 * are set up.
	 */
	private QuickAdapter<ChlidCategory> mChildCateAdapter;
	private List<Category> mCategoryList;
	private int mCurrentPosition=0;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Does nothing unless setData has already been called; once a list exists it reloads the
		// grid for the stored position.
		switchCategory();
		return inflater.inflate(R.layout.fragment_category, null);
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mChildCateAdapter= new QuickAdapter<ChlidCategory>(getActivity(), R.layout.item_childcategory){
			@Override
			protected void convert(BaseAdapterHelper helper, ChlidCategory item) {
				if (TextUtils.isEmpty(item.getShopCategoryImage())) {
					helper.setImageResource(R.id.child_img, R.drawable.icon_default);
				}else{
					helper.setImageUrl(R.id.child_img, item.getShopCategoryImage());
				}
				
				helper.setText(R.id.child_title, item.getShopCategoryName());
			}
		};
		mChildCateGridView.setAdapter(mChildCateAdapter);
		
		mChildCateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), CategoryGoodsActivity.class);
				// The tapped child's id goes under "DATA" and the whole parent Category under
				// "CATEGORY".
				intent.putExtra("DATA", mChildCateAdapter.getItem(position).getShopCategoryId());
				intent.putExtra("CATEGORY", mCategoryList.get(mCurrentPosition));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 设置数据
	 * @param data 分类列表
	 */
	public void setData(List<Category> data){
		mCategoryList = data;
		// Each new list starts at its first parent category.
		mCurrentPosition = 0;
		switchCategory();
	}
	
	/**
	 * The position must be a valid index into the list given to setData, because switchCategory
	 * reads it with get().
	 */
	public void setPosition(int position){
		mCurrentPosition = position;
		switchCategory();
	}
	
	private void switchCategory(){
		if(mCategoryList != null){
			// A parent with no children switches the empty view to mode 1 without calling
			// replaceAll on the adapter.
			List<ChlidCategory> cat = mCategoryList.get(mCurrentPosition).getChlidShopCategory();
			if (cat == null || cat.size() == 0) {
				mEmptyView.setMode(1);
			}else{
				mChildCateAdapter.replaceAll(cat);
				if (mEmptyView.getVisibility() == View.VISIBLE) {
					mEmptyView.setVisibility(View.GONE);
				}
			}
			mScroll.smoothScrollTo(0, 0);
		}
	}

}
