/*
 * Runs the user's order actions against the server: cancelling an order, confirming receipt,
 * filing or withdrawing a complaint, deleting an order record, and phoning the shop. Each network
 * method posts userid, orderid and an MD5 sign built from the action name, then parses the JSON
 * reply. A flag of "0" calls the caller's listener and toasts the server's msg; any other flag
 * only toasts msg. createDialog puts a confirmation dialog in front of these calls, using one
 * integer option type to choose both the prompt and the method run on confirm.
 */
package com.fz.frxs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.SystemUtils;
import com.fz.utils.ToastUtils;

public class OrderUtils {
	/**
	 * Values 1 to 5 match the optiontype numbers that createDialog switches on, but createDialog
	 * takes a plain int, so getIntValue() is how to pass one of these to it. MAKECALL (6) has no
	 * case there.
	 */
	public enum OrderOptionType {
		CANCLECOMPLAINT(1), COMPLAINTSHOP(2), CANCLEORDER(3), COMMITORDER(4), DELETEORDER(5), MAKECALL(6);
		private int mIntValue;
		OrderOptionType(int modeInt){
			this.mIntValue = modeInt;
	    }
		public int getIntValue(){
			return mIntValue;
		}
	}
	OrderOptionType mode;
	private static OrderUtils instance = null;

	private OrderUtils() {
	}

	/**
	 * The first call creates the single instance and later calls return it; each request carries
	 * its own context and listener as arguments.
	 */
	public static OrderUtils getInstance() {
		if (instance == null) {
			instance = new OrderUtils();
		}
		return instance;
	}

	/**
	 * Called only when the reply flag is "0", and before the success toast; on failure it is never
	 * called.
	 */
	public interface OrderOptionListener {
		public void onSuccess();
	}

	public void complaintShop(final Activity context, String orderid, final OrderOptionListener listener, String complainreason) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		params.put("complainreason", complainreason);
		// The sign is the MD5 of the action name, spelled as in Config.ADDORDERCOMPLAIN, followed
		// by the order ID; e.g. orderid "123" hashes "AddOrderComplain123".
		params.put("sign", com.fz.utils.MD5.ToMD5("AddOrderComplain" + orderid));
		FzHttpRequest.getInstance().getPostString(Config.ADDORDERCOMPLAIN, params, new SimpleFzHttpListener(context) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				// The flag is compared as the string "0". msg is toasted in both branches, so the
				// server's text is shown either way, after the listener on success.
				if (status.equals("0")) {
					if(listener != null){
						listener.onSuccess();
					}
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}

	public void cancleOrder(Context context, String orderid, final OrderOptionListener listener) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		// The signed text is the action name "CancelOrder", not the method's spelling.
		params.put("sign", com.fz.utils.MD5.ToMD5("CancelOrder" + orderid));
		FzHttpRequest.getInstance().getPostString(Config.CANCLEORDER, params, new SimpleFzHttpListener(context) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				if (status.equals("0")) {
					if(listener != null){
						listener.onSuccess();
					}
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}

	public void makeCall(final Activity context, final String phone) {
		// TextUtils.isEmpty treats null and "" alike, so neither opens a dialog.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showLongToast("对不起，该订单所在商家没有留下联系方式~");
		} else {
			new FzDialog(context, "是否打电话给 " + phone + " ?", new FzDialog.OnButtonClickListener() {
				@Override
				public void onCommitClick(String text) {
					// The call starts only after the user confirms the prompt showing the number.
					SystemUtils.makeCall(context, phone);
				}

				@Override
				public void onCancleClick() {
				}
			}).show();
		}
	}
	

	public void cancleComplaint(Context context, String orderid, final OrderOptionListener listener) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		// This lowercase text must match the action at the end of Config.CANCLEORDERCOMPLAIN.
		params.put("sign", com.fz.utils.MD5.ToMD5("cancleordercomplain" + orderid));
		FzHttpRequest.getInstance().getPostString(Config.CANCLEORDERCOMPLAIN, params, new SimpleFzHttpListener(context) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				if (status.equals("0")) {
					if(listener != null){
						listener.onSuccess();
					}
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}

	public void deleteOrder(Context context, String orderid, final OrderOptionListener listener) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		// Unlike the other requests, this sign uses the current user ID, while orderid is still
		// posted as a parameter.
		params.put("sign", com.fz.utils.MD5.ToMD5("DeleteOrderRecord" + MyApplication.getInstance().getCurrentUserID()));
		FzHttpRequest.getInstance().getPostString(Config.DELETEORDERRECORD, params, new SimpleFzHttpListener(context) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				if (status.equals("0")) {
					if(listener != null){
						listener.onSuccess();
					}
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}
	
	public void commitOrder(Activity context, String orderid, final OrderOptionListener listener) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", orderid);
		// Confirming receipt goes through the FinishOrder action, signed with its name plus the
		// order ID.
		params.put("sign", com.fz.utils.MD5.ToMD5("FinishOrder" + orderid));
		FzHttpRequest.getInstance().getPostString(Config.FINISHORDER, params, new SimpleFzHttpListener(context) {
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				JSONObject jsonObject = JSON.parseObject(result.toString());
				String status = jsonObject.getString("flag");
				String msg = jsonObject.getString("msg");
				if (status.equals("0")) {
					if(listener != null){
						listener.onSuccess();
					}
					ToastUtils.showLongToast(msg);
				} else {
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}
	

	/** optiontype: 1 撤销投诉, 2 投诉门店, 3 撤销订单, 4 确认收货, 5 删除记录 */
	public void createDialog(final Activity context, final int optiontype, final String orderId, final OrderOptionListener listener, final String... others) {
		// The dialog is built with an empty message that the second switch fills in. The commit
		// callback switches on the same optiontype, so prompt and action always stay paired.
		FzDialog dialog = new FzDialog(context, "", new FzDialog.OnButtonClickListener() {
			@Override
			public void onCommitClick(String text) {
				switch (optiontype) {
					case 1:
						OrderUtils.this.cancleComplaint(context, orderId, listener);
						break;
					case 2:
						// Type 2 reads others[0], so the complaint reason must be passed as the
						// first extra argument; without it, confirming throws
						// ArrayIndexOutOfBoundsException.
						OrderUtils.this.complaintShop(context, orderId, listener, others[0]);
						break;
					case 3:
						OrderUtils.this.cancleOrder(context, orderId, listener);
						break;
					case 4:
						OrderUtils.this.commitOrder(context, orderId, listener);
						break;
					case 5:
						OrderUtils.this.deleteOrder(context,orderId,listener);
						break;
				}
			}
			
			@Override
			public void onCancleClick() {
			}
		});
		// A type outside 1 to 5 shows a dialog with an empty message whose confirm button does
		// nothing.
		switch (optiontype) {
			case 1:
				dialog.setMessage("是否撤销投诉？");
				break;
			case 2:
				dialog.setMessage("是否投诉门店？");
				break;
			case 3:
				dialog.setMessage("是否撤销该订单？");
				break;
			case 4:
				dialog.setMessage("是否确认收货？");
				break;
			case 5:
				dialog.setMessage("是否删除该记录？");
		}
		dialog.show();
	}
}
