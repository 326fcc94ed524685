/*
 * Lists the coupons the server reports as usable for a cart and returns the one the user taps to
 * the calling screen. The cart description and order total arrive as intent extras. initData posts
 * the user ID, cart info and a signature to the available-coupon endpoint, and a successful reply
 * of Coupun objects replaces the adapter's contents. Each row shows the amount, spending
 * threshold, validity dates and state. Tapping a row sets RESULT_OK with that coupon's ID and
 * denomination and finishes. A failure switches the empty view to a no-data mode or a tap-to-retry
 * mode.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Coupun;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponAvailableActivity extends FrxsActivity {
	public static CouponAvailableActivity mInstance;
	private FzHttpRequest mRequest;
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;

	@ViewInject(id = R.id.emptyview)
	private EmptyView emptyView;

	@ViewInject(id = R.id.coupon_available_list)
	private ListView coupunList;
	private QuickAdapter<Coupun> mAdapter;
	private ArrayList<Coupun> mCoupun;

	private String couponid="";
	/**
	 * These four fields are overwritten by convert for every row it binds. The click handler reads
	 * the tapped coupon from the adapter instead.
	 */
	private double denomination=0;
	private double ordertotal=0;
	private double minamount=0;
	private String lowestuse="";
	private String discount="";
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon_available);
		mInstance = this;
		// Read only by initData, which sends it unchanged as CartInfo.
		cartInfo = getIntent().getStringExtra("CARTINFO");
		ordertotal = getIntent().getDoubleExtra("ORDERTOTAL", 2);
		mRequest = FzHttpRequest.getInstance();
		mTitle.setText("优惠券");

		emptyView.setImageResource(R.drawable.img_discount_coupon);
	}

	@Override
	protected void initView() {
		// convert runs each time the list binds a row, so the formatting below is repeated
		// whenever rows are redrawn.
		mAdapter = new QuickAdapter<Coupun>(this, R.layout.item_coupon) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					Coupun item) {
				helper.setVisible(R.id.coupon_price, true);
				helper.setVisible(R.id.coupon_title, true);
				helper.setVisible(R.id.coupon_detail, true);
				helper.setVisible(R.id.coupon_state, true);
				denomination = item.getDenomination();
				minamount = item.getLowestUse();
				lowestuse = MathUtils.twolittercountString(item.getLowestUse());
				discount = MathUtils.twolittercountString(denomination);
				// Both texts drop the last three characters of the formatted amount. For a string
				// with two decimals such as 50.00, this leaves 50.
				helper.setText(R.id.coupon_title, "购买"+lowestuse.substring(0,lowestuse.length()-3)+"元使用");
				helper.setText(R.id.coupon_price, discount.substring(0,discount.length()-3));
				String startdate = "";
				String enddate = "";
				String startTime = item.getGiveDate();
				String endTime = item.getExpireDate();
				// DateFormat.parse(String) stops once the pattern is matched, so trailing text
				// after the day, such as a time, is ignored. Reformatting then keeps only the
				// yyyy-MM-dd part.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date giveDate;
				try {
					giveDate = format.parse(startTime);
					Date expireDate = format.parse(endTime);
					startdate = format.format(giveDate);
					enddate = format.format(expireDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.coupon_detail, "使用期限  " + startdate + "—"
						+ enddate);
				// 优惠券状态 1:未使用，2:已使用，3:已过期
				int state = item.getCouponState();
				if (state == 1) {
					helper.setText(R.id.coupon_state, "未\n使\n用");
				} else if (state == 2) {
					helper.setText(R.id.coupon_state, "已\n使\n用");
				} else if (state == 3) {
					helper.setText(R.id.coupon_state, "已\n过\n期");
				}
			}
		};
		coupunList.setAdapter(mAdapter);
		coupunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(ordertotal+"-"+denomination+"-"+minamount);
				Intent intent = new Intent(CouponAvailableActivity.this,OrderSubmitActivity.class);
				// The result intent carries the ID as a String and the denomination as a double.
				// OrderSubmitActivity is not started here; the intent is only handed back through
				// setResult.
				intent.putExtra("COUPONID", String.valueOf(mAdapter.getItem(position).getID()));
				intent.putExtra("DENOMINATION", mAdapter.getItem(position).getDenomination());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		AjaxParams params = new AjaxParams();
		params.put("UserID", MyApplication.getInstance().getCurrentUserID());
		params.put("CartInfo", cartInfo);
		// The signature is the MD5 of the literal GetCouponList followed by the user ID, built
		// fresh for each request.
		String sign = MD5.ToMD5("GetCouponList"
				+ MyApplication.getInstance().getCurrentUserID());
		params.put("Sign", sign);
		mRequest.post(Config.GETAVAILABLECOUPON, params,
				new SimpleFzHttpListener(this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The listener was given Coupun.class, so the reply is cast to a list of
						// Coupun. A null list leaves the adapter unchanged, but the empty view is
						// hidden either way.
						mCoupun = (ArrayList<Coupun>) t;
						if (mCoupun != null) {
							refresh();
						}
						CouponAvailableActivity.this.emptyView.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// 没有数据
						if (errorNo == 888) {
							emptyView.setMode(1);
						} else {
							// Mode 2 is the retry state: tapping the empty view calls initData
							// again, which repeats the whole request.
							emptyView.setMode(2);
							emptyView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						}
					}
				}, Coupun.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this)
			mInstance = null;
	}

	/**
	 * replaceAll swaps in the whole list rather than appending to it, so a retry shows only the
	 * latest reply.
	 */
	private void refresh() {
		mAdapter.replaceAll(mCoupun);
	}

	private String cartInfo;
}
