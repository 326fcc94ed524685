/*
 * Shows the order id, amount and freight passed in by the caller and lets the user confirm
 * payment. WeChat is preselected and is the only method that proceeds, because the Alipay row just
 * shows a notice and never changes isWeiChat. Confirming builds a WXPayService for this activity
 * and calls wxPay with the order amount and id. Back opens MainActivity instead of returning to
 * the previous screen.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.frxs.wxapi.WXPayService;
import com.fz.utils.ToastUtils;

/**
 * 选择支付模式
 */
public class SelectPaymentActivity extends FrxsActivity {

	/** 是否选择微信支付方式 */
	private boolean isWeiChat = true;

	private String mOrderID = "";
	private double mOrderAmount = 0;
	private double mOrderFreight = 0;

	/**
	 * 控件
	 */
	private TextView mTitle;
	private RelativeLayout rlWeiChat;
	private RelativeLayout rlAlipay;
	private TextView tvOrderID;
	private TextView tvOrderAmount;
	private TextView tvOrderFreight;
	private TextView mConfrim;
	private CheckBox cbAlipay;
	private CheckBox cbWeiChat;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment);
	}

	@Override
	protected void initView() {
		// Views here are looked up with findViewById rather than injected, and initView does not
		// call super.
		mTitle = (TextView) findViewById(R.id.title_title);
		rlWeiChat = (RelativeLayout) findViewById(R.id.rl_weichat);
		rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);

		tvOrderID = (TextView) findViewById(R.id.tv_order_id);
		tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
		tvOrderFreight = (TextView) findViewById(R.id.tv_order_freight);

		mConfrim = (TextView) findViewById(R.id.tv_confirmt_payment);

		cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
		cbWeiChat = (CheckBox) findViewById(R.id.cb_weichat);
		// Matches the initial true of isWeiChat, so the checkbox and the flag agree before any
		// tap.
		cbWeiChat.setChecked(true);
	}

	@Override
	protected void initData() {
		super.initData();
		mTitle.setText(getTitle());

		Intent intent = getIntent();
		if (intent != null) {
			mOrderID = intent.getStringExtra("order_id");
			// A missing amount or freight defaults to 0.
			mOrderAmount = intent.getDoubleExtra("order_amount", 0);
			mOrderFreight = intent.getDoubleExtra("order_freight", 0);

			tvOrderID.setText("" + mOrderID);
			// Amounts are shown with String.valueOf, so 12.5 appears as "￥12.5" and a whole value
			// such as 12 appears as "￥12.0".
			tvOrderAmount.setText("￥" + String.valueOf(mOrderAmount));
			tvOrderFreight.setText(String.valueOf(mOrderFreight));
		}
	}

	@Override
	protected void initEvent() {
		// 微信支付
		rlWeiChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWeiChat = true;
				cbWeiChat.setChecked(true);
				cbAlipay.setChecked(false);
			}
		});

		// 支付宝支付
		rlAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler leaves isWeiChat untouched, so the Alipay branch of the confirm
				// handler is not reached through these handlers.
				ToastUtils.showShortToast("该支付方式暂未开放");
			}
		});

		// 确认支付
		mConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWeiChat) {
					ToastUtils.showShortToast("微信支付");
					String notify_url = "http://www.weixin.qq.com/wxpay/pay.php";
					WXPayService pay = new WXPayService(
							SelectPaymentActivity.this);

					// 进行支付
					pay.wxPay(mOrderAmount, mOrderID, "ssss", notify_url);
				} else {
					ToastUtils.showShortToast("支付宝支付");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity through the base-class helper instead of simply closing this
		// screen.
		startActivity(MainActivity.class, true);
	}
}
