/*
 * Shows the signed-in user's order that is currently being delivered, with a progress bar timed
 * from the order's date. initData fetches the default order for the current user and shop. The
 * reply decides whether the bar starts, whether the complete button shows, or whether the empty
 * view reports no order or offers a retry. The complete button opens the OrderUtils confirm dialog
 * with this activity as listener, and that dialog's onSuccess clears the screen. The hurry button
 * dials the store's phone, and when the bar finishes, onFinish toasts the order ID and stops the
 * bar.
 */
package com.fz.frxs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.frxs.view.NewProgressBar;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.Date;

/*
 * 当前订单
 */
public class CurrentOrderActivity extends FrxsActivity implements
		NewProgressBar.OnFinishListener, OrderUtils.OrderOptionListener {

	// 配送进度条
	@ViewInject(id = R.id.progressbar)
	private NewProgressBar mBar;
	// 无数据显示
	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;
	// 标题
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	// 催单并获得客服电话
	@ViewInject(id = R.id.hurry)
	private Button mHurry;
	// 完成
	@ViewInject(id = R.id.commit)
	private Button mCommit;

	private FzHttpReq mReq;
	// 当前订单详细信息
	private OrderDetail mCurrentOrder;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_currentorder);
		// initData posts through this request object. mCurrentOrder stays null until a reply
		// carrying an order arrives.
		mReq = new FzHttpReq();
	}

	@Override
	protected void initView() {
		super.initView();
		// getTitle returns the activity's title, which Android takes from its manifest label
		// unless it is set elsewhere.
		mTitle.setText(getTitle());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Without this registration, onFinish would never be called when the bar runs out.
		mBar.setOnFinishListener(this);
		// 完成
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出订单操作对话框
				OrderUtils.getInstance()
						.createDialog(CurrentOrderActivity.this,
								OrderUtils.OrderOptionType.COMMITORDER.getIntValue(),
								mCurrentOrder.getOrderId(),
								CurrentOrderActivity.this, null);

			}
		});
		// 获得客服电话
		mHurry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens before an order has loaded, since the phone number comes from
				// the order's store profile.
				if (mCurrentOrder != null) {
					String telephone = mCurrentOrder.getStoreProfile()
							.getTelePhone();
					OrderUtils.getInstance().makeCall(
							CurrentOrderActivity.this, telephone);
				}

			}
		});
	}

	// 确认收货成功
	@Override
	public void onSuccess() {
		// Puts the screen into the same no-order state used when no user is signed in: the
		// complete button is hidden and the bar is stopped.
		mCommit.setVisibility(View.GONE);
		mBar.stopProgress();
		mEmptyView.setMode(1);
		mEmptyView.setImageResource(R.drawable.icon_xiaolian);
		mEmptyView.setText("没有正在配送的订单");

	}

	@Override
	protected void initData() {
		super.initData();
		// 没有登录
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
			// No request is sent without a user ID; the empty view is filled in directly.
			mEmptyView.setMode(1);
			mEmptyView.setImageResource(R.drawable.icon_xiaolian);
			mEmptyView.setText("没有正在配送的订单");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("userid", MyApplication.getInstance().getCurrentUserID());
			params.put("supplierid", MyApplication.getInstance()
					.getCurrentShopID());
			// The signature is the MD5 of the literal GetDefaultOrder followed by the user ID,
			// sent under the lowercase key sign.
			String sign = MD5.ToMD5("GetDefaultOrder"
					+ MyApplication.getInstance().getCurrentUserID());
			params.put("sign", sign);
			mReq.post(Config.GETDEFAULTORDER, params,
					new SimpleCallBack<OrderDetail>(this, true) {

						@Override
						public void onSuccess(
								FzHttpResponse<OrderDetail> response) {
							super.onSuccess(response);
							// Only flag "0" counts as a reply that may carry an order; any other
							// flag shows the no-order state. A null order under flag "0" shows the
							// same text but keeps the empty view's current image.
							if (response.getFlag().equals("0")) {
								mCurrentOrder = response.getData();
								if (mCurrentOrder != null) {
									// The order date must match yyyy-MM-dd HH:mm:ss. Its epoch
									// milliseconds become the bar's start time.
									Date startTime = DateTimeUtils.string2Date(
											"yyyy-MM-dd HH:mm:ss",
											mCurrentOrder.getOrderDate());
									mBar.setStartTime(startTime.getTime());
									// Status 2 is the only status that shows the complete button;
									// every other status hides it.
									if (mCurrentOrder.getOrderStatus() == 2) {
										mCommit.setVisibility(View.VISIBLE);
									} else {
										mCommit.setVisibility(View.GONE);
									}
									mEmptyView.setVisibility(View.GONE);
								} else {
									mEmptyView.setMode(1);
									mEmptyView.setText("没有正在配送的订单");
								}
							} else {
								mEmptyView.setMode(1);
								mEmptyView.setImageResource(R.drawable.icon_xiaolian);
								mEmptyView.setText("没有正在配送的订单");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// 错误页面
							mEmptyView.setMode(2);
							// Tapping the error view reruns initData, which sends the whole
							// request again.
							mEmptyView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						}
					});
		}
	}

	@Override
	public void onFinish() {
		// Reads mCurrentOrder, which is set once a reply with an order has arrived and the bar has
		// been started from it.
		ToastUtils.showLongToast("您的订单" + mCurrentOrder.getOrderId() + "配送时间已结束！");
		mBar.stopProgress();
	}
}
