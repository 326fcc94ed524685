/*
 * Fills an order's detail screen from one OrderDetail: ID, address, recipient, phone, delivery
 * type, total and optional remark, plus confirm and complaint buttons and a route list. The host
 * calls setListener() and then setData() after the views exist. setData() either hides the empty
 * view and runs refresh(), or puts the empty view in mode 2 with a retry. The listener is handed
 * to RouteItemAdapter when refresh() builds it, so setting it later does not reach the list.
 */
package com.fz.frxs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.base.BaseFragment;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.adapter.RouteItemAdapter;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.utils.MathUtils;

public class OrderStatuListFragment extends BaseFragment {

	private NoScrollListView mRouteList;
	private EmptyView mEmptyview;
	private TextView tvOrderID;
	private TextView tvAddress;
	private TextView tvShipto;
	private TextView tvShiptoPhone;
	private TextView tvOrderType;
	private TextView tvOrderTotal;
	private TextView tvOrderRemark;
	private LinearLayout llOrderReamrk;
	private TextView btnConfirm;
	private TextView btnComplaint;
	private OrderDetail mData;
	private OrderUtils.OrderOptionListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_order_statu, null);
	}

	@Override
	protected void initView(View view) {

		mRouteList = (NoScrollListView) view.findViewById(R.id.lv_route_list);
		mRouteList.setFocusable(false);

		mEmptyview = (EmptyView) view.findViewById(R.id.emptyview);
		tvOrderID = (TextView) view.findViewById(R.id.tv_orderid_info);
		tvAddress = (TextView) view.findViewById(R.id.tv_address_info);
		tvShipto = (TextView) view.findViewById(R.id.tv_shipto_info);
		tvShiptoPhone = (TextView) view.findViewById(R.id.tv_shiptophone_info);
		tvOrderType = (TextView) view.findViewById(R.id.tv_ordertype_info);
		tvOrderTotal = (TextView) view.findViewById(R.id.tv_ordertotal_info);
		llOrderReamrk = (LinearLayout) view
				.findViewById(R.id.ll_orderremark_info);
		tvOrderRemark = (TextView) view.findViewById(R.id.tv_orderremark_info);
		btnConfirm = (TextView) view.findViewById(R.id.tv_confirm_btn);
		btnComplaint = (TextView) view.findViewById(R.id.tv_complaint_btn);

	}

	public void setListener(OrderUtils.OrderOptionListener listener) {
		this.mListener = listener;
	}

	/**
	 * A null order shows the mode 2 empty view, whose tap calls initData() on the host; the host
	 * must be an OrderDetailActivity for the cast to hold.
	 */
	public void setData(OrderDetail data) {
		mData = data;

		if (mData != null) {
			mEmptyview.setVisibility(View.GONE);
			refresh();
		} else {
			mEmptyview.setMode(2);
			mEmptyview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((OrderDetailActivity) getActivity()).initData();

				}
			});
		}

	}

	private void refresh() {
		tvOrderID.setText("订单编号：" + mData.getOrderId());
		tvAddress.setText(mData.getAddress());
		tvShipto.setText(mData.getShipTo());
		tvShiptoPhone.setText(mData.getTelephone());

		// Order type "1" has a fixed label. Otherwise the delivery time is cut from two characters
		// before its last '-' up to its last ':', so a value shaped like "yyyy-MM-dd HH:mm:ss"
		// yields "MM-dd HH:mm".
		if (mData.getOrderType().equals("1")) {
			tvOrderType.setText("1小时达");
		} else {
			String strDeliveryTime = mData.getDeliveryTime();
			strDeliveryTime = strDeliveryTime.substring(
					strDeliveryTime.lastIndexOf("-") -2 ,strDeliveryTime.lastIndexOf(":"));
			tvOrderType.setText("预定送达 "  + strDeliveryTime);
		}

		tvOrderTotal.setText("￥" + MathUtils.twolittercountString(mData.getOrderTotal()));
		
		// A null or empty remark hides the whole remark row instead of showing blank text.
		if(mData.getRemark() != null && mData.getRemark().length() > 0){
			tvOrderRemark.setText(mData.getRemark());
		}else{
			llOrderReamrk.setVisibility(View.GONE);
		}


		// Only status 2 keeps the confirm button; its dialog reports back to the host activity,
		// which must implement OrderOptionListener.
		if (mData.getOrderStatus() == 2) {
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					OrderUtils.getInstance().createDialog(
							getActivity(),
							OrderUtils.OrderOptionType.COMMITORDER
									.getIntValue(), mData.getOrderId(),
							(OrderUtils.OrderOptionListener) getActivity(), null);

				}
			});
		} else {
			btnConfirm.setVisibility(View.GONE);
		}

		// Complaint dials the phone number from the order's store profile; orders not marked as
		// complainable hide the button.
		if (mData.isIsComplain()) {
			btnComplaint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String phone = mData.getStoreProfile().getTelePhone();
					OrderUtils.getInstance().makeCall(getActivity(), phone);
				}
			});
		} else {
			btnComplaint.setVisibility(View.GONE);
		}

		// A new adapter is built on every refresh() from the current order and listener.
		RouteItemAdapter itemAdapter = new RouteItemAdapter(getActivity(),
				mData, mListener);
		itemAdapter.notifyDataSetChanged();
		mRouteList.setAdapter(itemAdapter);
	}
}
