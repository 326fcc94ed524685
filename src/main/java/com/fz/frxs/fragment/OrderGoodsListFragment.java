/*
 * Lists an order's items with a summary of item count, amount paid and freight. initView builds
 * the adapter, then setData hands over an OrderDetail and refresh fills the list and computes the
 * totals from it. A null OrderDetail leaves the list untouched and makes the empty view ask the
 * host activity to reload.
 */
package com.fz.frxs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.base.BaseFragment;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.view.EmptyView;
import com.fz.utils.MathUtils;

public class OrderGoodsListFragment extends BaseFragment{
	private ListView orderGoodsList;
	private RelativeLayout bottom;
	private TextView goodsCount;
	private TextView goodsTotalPrice;
	private TextView goodsFreightPrice;
	private QuickAdapter<OrderDetail.OrderItemsIList> mAdapter;
	private OrderDetail mData;
	private EmptyView mEmptyview;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_list, null);
	}

	@Override
	protected void initView(View view) {
		orderGoodsList = (ListView)view.findViewById(R.id.order_goods_list);
		bottom = (RelativeLayout)view.findViewById(R.id.bottom);
		goodsCount = (TextView)view.findViewById(R.id.goods_count);
		goodsTotalPrice = (TextView)view.findViewById(R.id.goods_total_price);
		goodsFreightPrice = (TextView)view.findViewById(R.id.goods_freight_price);
		mEmptyview = (EmptyView) view.findViewById(R.id.emptyview);
		mAdapter = new QuickAdapter<OrderDetail.OrderItemsIList>(getActivity(),
				R.layout.item_ordergood) {
			@Override
			protected void convert(BaseAdapterHelper helper,
								   OrderDetail.OrderItemsIList item) {
				helper.setImageUrl(R.id.good_img, item.getThumbnailsUrl());
				helper.setText(R.id.good_title, item.getItemDescription());
				// The row shows the item's adjusted price, formatted by MathUtils to two decimals.
				helper.setText(R.id.good_price, "¥ " + MathUtils.twolittercountString(item.getItemAdjustedPrice()));
				helper.setText(R.id.good_count, "x" + item.getQuantity() + "");
			}
		};
		orderGoodsList.setAdapter(mAdapter);
	}
	public void setData(OrderDetail data){
		mData = data;
		if(mData != null){
			mEmptyview.setVisibility(View.GONE);
			refresh();
		}
		else{
			mEmptyview.setMode(2);
			mEmptyview
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OrderDetailActivity) getActivity()).initData();
				}
			});
		}
	}
	private void refresh(){
		// replaceAll swaps the whole list, so calling setData again doesn't duplicate rows.
		mAdapter.replaceAll(mData.getOrderItemsIList());
		int count = 0;
		// This sums quantities rather than rows: two rows with quantities 2 and 3 give 5.
		for (OrderDetail.OrderItemsIList item : mData.getOrderItemsIList()) {
			count += item.getQuantity();
		}
		goodsCount.setText("共"+count+"件商品，实付：");
		
		// Paid amount is order total minus free sum minus coupon. For example, 100 − 10 − 95 gives
		// −5, which the clamp below shows as 0.
		double realcost = MathUtils.sub(mData.getOrderTotal(), mData.getFreeSum());
		realcost = MathUtils.sub(realcost, mData.getCouponAmount());
		goodsTotalPrice.setText("¥ "+MathUtils.twolittercountString(realcost<=0.0?0.0:realcost));
		// Freight is shown as already included in the paid amount and is not added to it here.
		goodsFreightPrice.setText("(含运费:¥ "+MathUtils.twolittercountString(mData.getFreight())+")");
	}
}
