/*
 * Renders the personal center: login state, current shop name, a coupon badge, and rows that open
 * orders, coupons, address management, sharing, update checking, logout and a complaint phone
 * call. Most rows first check that a current user ID exists and otherwise send the user to login.
 * A receiver registered in onAttach and removed in onDestroy refreshes the shop name or the login
 * block when a shop-change or login broadcast arrives. The static instance field exposes the live
 * fragment so shareBack can be called from outside once sharing finishes, which posts a signed
 * request to add a coupon.
 */
package com.fz.frxs.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.frxs.CouponActivity;
import com.fz.frxs.LoginActivity;
import com.fz.frxs.MainActivity;
import com.fz.frxs.OrdersActivity;
import com.fz.frxs.R;
import com.fz.frxs.SelectAddressActivity;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.wxapi.WXShareService;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.pop.FzPopupWindow;
import com.fz.utils.LogUtils;
import com.fz.utils.MD5;
import com.fz.utils.SystemUtils;
import com.fz.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
	private LinearLayout mMineOrder, mAddressManage, mCheckUpdate, mCoupon,
			mAddress, mComplaint, mSharetTo, mLoginOut;
	private TextView mCount, order_discount, mLogin, tvWelcome, tvUserName;	
	private MyReceiver receiver;
	/**
	 * Set in onAttach and cleared in onDestroy, so it is null outside that span and callers of
	 * shareBack have to check it first.
	 */
	public static MineFragment instance;
	/**
	 * Sent as the TYPE extra to the address screen so that screen can tell it was opened from
	 * here.
	 */
	private static final int FROM_MINE = 102;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		// Listens on the host activity for the two custom actions: the shop action updates the
		// shop line, the login action the login block.
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter("com.fz.frxs.actionlogin");
		intentFilter.addAction("com.fz.frxs.actionsetshop");
		// Registration lasts from onAttach to onDestroy, so broadcasts are handled even while the
		// fragment is hidden behind other tabs.
		activity.registerReceiver(receiver, intentFilter);
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_mine, null);

	}

	@Override
	protected void initView(View view) {
		((TextView) view.findViewById(R.id.title_title)).setText("个人中心");
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		mMineOrder = (LinearLayout) view.findViewById(R.id.mine_order);
		mCoupon = (LinearLayout) view.findViewById(R.id.mine_coupon);
		mAddress = (LinearLayout) view.findViewById(R.id.mine_address);
		mAddressManage = (LinearLayout) view
				.findViewById(R.id.mine_addressmanege);
		mSharetTo = (LinearLayout) view.findViewById(R.id.mine_share_to);
		mCheckUpdate = (LinearLayout) view
				.findViewById(R.id.mine_check_update);
		mLoginOut = (LinearLayout) view.findViewById(R.id.mine_login_out);
		mComplaint = (LinearLayout) view.findViewById(R.id.mine_complaint);
		mCount = (TextView) view.findViewById(R.id.mine_coupon_count);
		tvWelcome = (TextView) view.findViewById(R.id.tv_welcome);
		tvUserName = (TextView) view.findViewById(R.id.tv_mine_username);
		mLogin = (TextView) view.findViewById(R.id.tv_mine_login);
		// A non-empty current user ID counts as logged in; the same four views are toggled
		// together here and in MyReceiver, so both places must change in step.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
			mLoginOut.setVisibility(View.VISIBLE);
			tvWelcome.setVisibility(View.VISIBLE);
			mLogin.setVisibility(View.GONE);
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText(MyApplication.getInstance().getUserInfo().getUsername());
		} else {			
			mLogin.setVisibility(View.VISIBLE);
			mLoginOut.setVisibility(View.GONE);
			tvWelcome.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
		}
		mMineOrder.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mAddressManage.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mSharetTo.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mLoginOut.setOnClickListener(this);
		mComplaint.setOnClickListener(this);
		order_discount = (TextView) view.findViewById(R.id.order_discount);
		order_discount.setText(MyApplication.getInstance().getCurrentShopName());
		
		// Reads the stored count of new coupon messages; updateCouponMsg shows the badge only
		// above zero.
		int couponMsg = MessageManager.getNewCouponMessage(getActivity());
		updateCouponMsg(couponMsg);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The login link opens login with no check.
		case R.id.tv_mine_login:
			startActivity(LoginActivity.class, false);
			break;
		case R.id.mine_order: // 我的订单
			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				ToastUtils.showLongToast("您还没有登录");
				startActivity(LoginActivity.class, false);
			} else {
				startActivity(OrdersActivity.class, false);
			}
			break;
		case R.id.mine_coupon: // 优惠券
			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				ToastUtils.showLongToast("您还没有登录");
				startActivity(LoginActivity.class, false);
			} else {
				startActivity(CouponActivity.class, false);
			}
			break;
		// Switches the main activity to position 0 instead of starting a new screen; relies on
		// MainActivity.mInstance being set.
		case R.id.mine_address: // 配送范围
			MainActivity.mInstance.setCurrentPosition(0);
			break;
		case R.id.mine_addressmanege: // 地址管理
			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				ToastUtils.showLongToast("您还没有登录");
				startActivity(LoginActivity.class, false);
			} else {
				intent= new Intent(getActivity(), SelectAddressActivity.class);
				intent.putExtra("TYPE", FROM_MINE);
				startActivity(intent);
			}
			break;
		case R.id.mine_share_to:// 分享到
			// Unlike the other guarded rows, sharing while logged out only shows the toast and
			// does not open login.
			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				ToastUtils.showLongToast("您还没有登录");
			} else {
				share2Weixin();
			}
			break;
		case R.id.mine_check_update: // 检查更新
			checkUpdate();
			break;
		case R.id.mine_login_out: // 注销
			loginOut();
			break;
		case R.id.mine_complaint: // 投诉
			// Final because the anonymous dialog listener reads it when the call is confirmed.
			final String phone = getString(R.string.complaint_phone);
			FzDialog mDia = new FzDialog(getActivity(), "是否打电话给 "+phone+" ?",
					new FzDialog.OnButtonClickListener() {
						public void onCommitClick(String str) {
							SystemUtils.makeCall(getActivity(), phone);
						}

						public void onCancleClick() {
						}
					});
			mDia.show();
			break;
		}
	}

	private void share2Weixin() {
		String[] otherTitles = {"微信朋友圈", "微信好友"};
		
		new FzPopupWindow(getActivity(), otherTitles, new FzPopupWindow.OnMenuClicktListener() {
			
			@Override
			public void onOtherButtonClick(FzPopupWindow actionSheet, int index) {
				// isMoments is true only for the first menu entry; the second entry shares to a
				// single contact.
				boolean isMoments = index == 0;
				
				// Title, description and link all come from string resources, so the shared
				// content is changed there, not in code.
				String title = MineFragment.this.getActivity().getString(R.string.share_title);
				String desc = MineFragment.this.getActivity().getString(R.string.share_des);
				String url = MineFragment.this.getActivity().getString(R.string.share_url);
				
				WXShareService.getInstance(MineFragment.this.getActivity()).wxShare(title, isMoments, desc, null, url);
			}
			
			@Override
			public void onDismiss(FzPopupWindow actionSheet, boolean isCancle) {
				
			}
		}, FzPopupWindow.THEME_IOS7).show();

	}

	
	/**
	 * One listener reused by every checkUpdate call; status codes other than 0, 1 and 3 show
	 * nothing.
	 */
	UmengUpdateListener listener = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 0: // has update
				ToastUtils.showShortToast("发现更新");		
				break;
			case 1: // has no update
				ToastUtils.showShortToast("没有发现更新");
				break;
			case 3: // time out
				ToastUtils.showShortToast("检查更新超时");
				break;
			default:
				break;
			}
		}
	};
	
	private void checkUpdate() {
		// Resets the agent to its defaults, starts a forced check and registers the listener,
		// whose onUpdateReturned turns the status into a toast.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(getActivity());
		UmengUpdateAgent.setUpdateListener(listener);
	}

	private void loginOut() {
		FzDialog loginOutDialog = new FzDialog(getActivity(),getResources().getString(R.string.dlg_login_out),new FzDialog.OnButtonClickListener() {
			@Override
			public void onCommitClick(String str) {
				// Clears the session in the application first, then shows the tip and opens login.
				MyApplication.getInstance().logout();
				ToastUtils.showLongToast(R.string.tips_login_out);
				startActivity(LoginActivity.class, false);
			}
			
			@Override
			public void onCancleClick() {
				
			}
		});
		loginOutDialog.show();
	}

	// 分享回来
	public void shareBack() {
		// Called from outside through instance once a share completes.
		getCoupon();
	}

	/**
	 * 添加优惠券：客户分享完获取优惠券 userid 客户ID sign=MD5(AddCoupon+userid)
	 */
	private void getCoupon() {
		// Without a user ID nothing is sent, so a share made while logged out earns no coupon.
		if(!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())){
			AjaxParams params = new AjaxParams();
			params.put("userid", MyApplication.getInstance().getCurrentUserID());
			// The sign is the MD5 of the action name joined directly to the user ID, matching the
			// scheme of the other signed requests.
			params.put("sign",MD5.ToMD5("AddCoupon" + MyApplication.getInstance().getCurrentUserID()));
			FzHttpRequest.getInstance().getPostString(Config.ADDCOUPON,params,new SimpleFzHttpListener(this.getActivity()) {
				// Overridden without calling super, so the base listener's start handling does not
				// run for this background request.
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String flag = jsonObject.getString("flag");
						String msg = jsonObject.getString("msg");
						LogUtils.d("WeiXin", msg);
						// Only a success flag of "0" reaches the user as a toast; other flags are
						// just logged and malformed replies only print a trace.
						if (flag.equals("0")) {
							ToastUtils.showLongToast(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Failures are silent and the base listener's failure handling is skipped.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
			});
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only two actions are registered, so anything other than the shop action is the login
			// action, and its branch covers both logged-in and logged-out states.
			if (intent.getAction().equals("com.fz.frxs.actionsetshop")) {
				// The shop name changes only when a shop ID is set; otherwise the previous name
				// stays.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentShopID())) {
					order_discount.setText(MyApplication.getInstance().getCurrentShopName());
				}
			} else {
				if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
					mLoginOut.setVisibility(View.VISIBLE);
					mLogin.setVisibility(View.GONE);
					tvWelcome.setVisibility(View.VISIBLE);
					tvUserName.setVisibility(View.VISIBLE);
					tvUserName.setText(MyApplication.getInstance().getUserInfo().getUsername());
				} else {
					mLogin.setVisibility(View.VISIBLE);
					mLoginOut.setVisibility(View.GONE);
					tvWelcome.setVisibility(View.GONE);
					tvUserName.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Zero or negative counts hide the badge; a count of 3 shows the text "3".
	 */
	private void updateCouponMsg(int msgCount) {	
		if (msgCount > 0) {
			mCount.setText(String.valueOf(msgCount));
			mCount.setVisibility(View.VISIBLE);
		} else {
			mCount.setVisibility(View.GONE);
		}
		
	}	
}
