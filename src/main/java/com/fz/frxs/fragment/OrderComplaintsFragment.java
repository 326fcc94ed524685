/*
 * Shows the complaint state of one order and lets the user file or withdraw a complaint. setData
 * receives an OrderDetail after initView has bound the views. If the order can still be complained
 * about, refreshview1 shows a form with two reason buttons. Otherwise getData posts the order id
 * and refreshView2 fills in the returned Complain record. orderId, set by setData, feeds every
 * request, so setData must run first. After a complaint is filed (onSuccess) or withdrawn
 * (cancleComplaint), getData runs again so the screen shows the recorded state.
 */
package com.fz.frxs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Complain;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderComplaintsFragment extends BaseFragment implements OrderUtils.OrderOptionListener{

	private EmptyView mEmptyView;
	private TextView orderCompleteTime;
	private TextView complaintsDate;
	private TextView complaintsReason;
	private TextView complaintsResult;
	private TextView compensationcash;
	private TextView complaintsCancel;
	Button mBtn1;
	Button mBtn2;
	View mComplaint;
	private LinearLayout dynamiclinearlayout;
	private Complain mData;
	private FzHttpRequest mRequest;
	/**
	 * Stays empty until setData runs, so any request made before then sends an empty order id.
	 */
	private String orderId = "";
	/**
	 * Set by refreshview1 from jisuan and true while the order is at most 24 hours old, which
	 * blocks the second reason. It keeps its last value if the order date fails to parse.
	 */
	boolean innerTime = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This single request object is shared by the fetch and the withdrawal calls.
		mRequest = FzHttpRequest.getInstance();
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_complaints, null);
	}

	@Override
	protected void initView(View view) {
		orderCompleteTime = (TextView)view.findViewById(R.id.order_complete_time);
		complaintsDate = (TextView)view.findViewById(R.id.complaints_date);
		complaintsReason = (TextView)view.findViewById(R.id.complaints_reason);
		complaintsResult = (TextView)view.findViewById(R.id.complaints_result);
		compensationcash = (TextView)view.findViewById(R.id.compensation_cash);
		complaintsCancel = (TextView)view.findViewById(R.id.complaints_cancel);
		dynamiclinearlayout = (LinearLayout)view.findViewById(R.id.dynamic_linearlayout);
		mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
		// Hidden at first; setData shows it while data is pending, and the result branches hide it
		// again.
		mEmptyView.setVisibility(View.GONE);
		complaintsCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The withdrawal request is sent only after the user confirms; the cancel button
				// does nothing.
				new FzDialog(getActivity(), "是否撤销投诉?", new FzDialog.OnButtonClickListener() {
					@Override
					public void onCommitClick(String str) {
						cancleComplaint(orderId);
					}

					@Override
					public void onCancleClick() {
					}
				}).show();

			}
		});
	}

	public void cancleComplaint(String orderid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		// The sign is the MD5 of the action name followed by the order id; getData builds its own
		// with a different action name.
		params.put("sign", MD5.ToMD5("cancleordercomplain" + orderid));
		mRequest.getPostString(Config.CANCLEORDERCOMPLAIN,params,new SimpleFzHttpListener(getActivity()) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				// Only flag "0" triggers a reload, which refreshes the state and the cancel
				// button; the server message is toasted in both cases.
				if (status.equals("0")) {
					OrderComplaintsFragment.this.getData();
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}
	/**
	 * 获取投诉信息
	 */
	private void getData(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userid", MyApplication.getInstance().getCurrentUserID());
		ajaxParams.put("orderid", orderId);
		ajaxParams.put("sign",MD5.ToMD5("getordercomplain"+orderId));
		mRequest.post(Config.GETORDERCOMPLAIN,
				ajaxParams,
				new SimpleFzHttpListener(getActivity()) {
					public void onStart() {
					}

					@Override
					public void onSuccess(Object result) {
						// A response can arrive after the view is destroyed, and touching views
						// then would fail, so the result is dropped.
						if (getView() == null) {
							return; // 已离开页面
						}
						// Complain.class is passed to the request, so the result arrives already
						// parsed; a null result hides both complaint panels.
						mData = (Complain) result;
						if (mData != null) {
							refreshView2();
						} else {
							getView().findViewById(R.id.complaint_state1).setVisibility(View.GONE);
							getView().findViewById(R.id.complaint_state2).setVisibility(View.GONE);
						}
						mEmptyView.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
										  String strMsg) {
						if (getView() == null) {
							return;
						}
						// Error 888 only changes the empty view's text; any other error sets mode
						// 2 and makes a tap on the empty view call getData again.
						if(errorNo == 888){
							mEmptyView.setText("当前订单不在投诉受理范围内");
						}
						else{
							mEmptyView.setMode(2);
							mEmptyView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getData();
										}
									});
						}
						getView().findViewById(R.id.complaint_state1).setVisibility(View.GONE);
						getView().findViewById(R.id.complaint_state2).setVisibility(View.GONE);
					}
				}, Complain.class);
	}
	//可投诉情况

	public void setData(OrderDetail mOrderDetail){
		if(mOrderDetail != null){
			mEmptyView.setVisibility(View.VISIBLE);
			orderId = mOrderDetail.getOrderId();
			// true leads to the filing form; false means an existing complaint record is fetched.
			if(mOrderDetail.isIsComplain()){
				refreshview1(mOrderDetail);
			}
			else{
				getData();
			}

		}
		else{
			// With no order detail, a tap asks the host to reload, which casts it to
			// OrderDetailActivity; any other host would throw here.
			mEmptyView.setMode(2);
			mEmptyView
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OrderDetailActivity)getActivity()).initData();
				}
			});
		}

	}
	private void refreshview1(OrderDetail mOrderDetail){
		mEmptyView.setVisibility(View.GONE);
		getView().findViewById(R.id.complaint_state1).setVisibility(View.GONE);
		getView().findViewById(R.id.complaint_state2).setVisibility(View.VISIBLE);
		mBtn1 = (Button) getView().findViewById(R.id.complaint_selete1);
		// Button 1 starts selected, so a reason is always chosen when the complaint is committed;
		// the two buttons act as a pair.
		mBtn1.setSelected(true);
		mBtn2 = (Button) getView().findViewById(R.id.complaint_selete2);
		mComplaint = getView().findViewById(R.id.complaint_commit);
		String complainTime = mOrderDetail.getOrderDate();
		// 判断是否满足时间条件
		try {
			// If parsing the order date throws, the exception is only printed and innerTime is
			// left unchanged.
			innerTime = jisuan(complainTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBtn2.setSelected(false);
				mBtn1.setSelected(true);
			}
		});
		mBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reason 2 is allowed only once the order is older than 24 hours. For example, an
				// order 10 hours old gives innerTime true, so a toast appears instead.
				if (innerTime) {
					ToastUtils.showLongToast("下单时间小于24小时");
				} else {
					mBtn1.setSelected(false);
					mBtn2.setSelected(true);
				}
			}
		});
		mComplaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // "1" or "2" is sent depending on which button is selected. This fragment is
                // passed as the listener, so its onSuccess reloads the complaint.
                OrderUtils.getInstance()
                        .createDialog(getActivity(), OrderUtils.OrderOptionType.COMPLAINTSHOP.getIntValue(), orderId, OrderComplaintsFragment.this, mBtn1.isSelected() ? "1": "2");

			}
		});
	}
	private void refreshView2(){
		getView().findViewById(R.id.complaint_state1).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.complaint_state2).setVisibility(View.GONE);
		String complainTime = mData.getComplainTime();
		// Codes 1 and 2 map to the two delay texts; any other value shows "无投诉".
		int complainRea = mData.getComplainReason(); //1、未送达（1小时）2、未送达（24小时）
		String complainReason;
		if(complainRea == 1){
			complainReason = "1小时未送达";
		}else if(complainRea == 2){
			complainReason = "24小时未送达";
		}else {
			complainReason = "无投诉";
		}
		String complainResult = mData.getComplainResult();
		complaintsResult.setText(complainResult);
		complaintsDate.setText(complainTime);
		complaintsReason.setText(complainReason);
		// The coupon row is shown only for a positive claim amount.
		if(mData.getClaimAmount() > 0){
			dynamiclinearlayout.setVisibility(View.VISIBLE);
			compensationcash.setText("价值"+mData.getClaimAmount()+"元的优惠券");
		}
		// State 1 keeps the cancel button and shows the processing time, which falls back to
		// "0小时0分" when empty. State 2 and any other state hide the time row.
		switch (mData.getComplainState()){
			case 1: //投诉中
				complaintsCancel.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(mData.getDoTime())){
					orderCompleteTime.setText("0小时0分");
				}else{
					orderCompleteTime.setText(mData.getDoTime());
				}
				if(TextUtils.isEmpty(complainResult)){
					complaintsResult.setText("投诉处理中");
				}
				break;
			case 2: //已完成
				complaintsCancel.setVisibility(View.GONE);
				getView().findViewById(R.id.complaint_left_time).setVisibility(View.GONE);//预计时间隐藏

				break;
			default:
				getView().findViewById(R.id.complaint_left_time).setVisibility(View.GONE);
				break;
		}
	}
	public boolean jisuan(String date1)
			throws Exception {
		// The pattern allows one- or two-digit month and day; a string that doesn't match makes
		// parse throw out of this method.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date start = sdf.parse(date1);
		Date end = new Date();
		long cha = end.getTime() - start.getTime();
		// Milliseconds are converted to hours, so 36,000,000 gives 10.0 and returns true, while
		// 90,000,000 gives 25.0 and returns false. A future date gives a negative value and also
		// returns true.
		double result = cha * 1.0 / (1000 * 60 * 60);
		if (result<=24) {
			return true;
		}
		return false;

	}

	@Override
	public void onSuccess() {
		getData();

	}

}
