/*
 * Shows the signed-in user's order messages in a pull-to-refresh list and lets them open, cancel,
 * confirm or phone about an order, or clear all messages. initData checks the current user ID.
 * With none it shows a login prompt in the empty view; otherwise refresh() calls getData() only on
 * the first load or when MessageManager reports unread order messages. getData() posts a signed
 * request, fills the adapter through data2View() and clears the local unread messages.
 * deleteOrderMessage() and the OrderOptionListener callback both end by reloading through
 * getData(), and the shared isFirst flag decides whether a load is forced.
 */
package com.fz.frxs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.LoginActivity;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMessageFragment extends BasePagerFragment implements
		OrderUtils.OrderOptionListener {

	private FzHttpRequest mRequest;
	private ArrayList<OrderDetail> mData;
	/**
	 * True until a list request has answered, with success or failure, and set back to true while
	 * logged out, so the next refresh() after login fetches even with no unread messages.
	 */
	private boolean isFirst = true;

	private PullToRefreshListView mDisplay;
	private EmptyView mEmptyView;

	/**
	 * Trash icon in the title bar, shown only while a user ID is set; its clicks reach
	 * onClick(View), which asks for confirmation before clearing.
	 */
	private ImageView mRublish;
	private QuickAdapter<OrderDetail> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = FzHttpRequest.getInstance();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ordermessage, null);
	}

	@Override
	protected void initView(View view) {

		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_title)).setText("消息");
		mRublish = (ImageView) view.findViewById(R.id.title_right_text);
		mRublish.setImageResource(R.drawable.icon_rubbish);
		mRublish.setOnClickListener(this);

		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
			mRublish.setVisibility(View.GONE);
		} else {
			mRublish.setVisibility(View.VISIBLE);
		}

		mDisplay = (PullToRefreshListView) view
				.findViewById(R.id.order_message);
		mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);

		mAdapter = new QuickAdapter<OrderDetail>(getActivity(),
				R.layout.item_ordermsg) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					final OrderDetail orderDetail) {
				helper.setText(R.id.order_id_tv,
						"订单编号: " + orderDetail.getOrderId());
				helper.setText(R.id.ordermsg_msg,
						orderDetail.getOrderStatusName() + "");

				// Row layout depends on the numeric status: 1 shows cancel and phone, 2 shows
				// confirm and phone, 11 and 15 show only phone, all with the highlight colour; 3,
				// 4 and 5 hide the button row and grey the status text; any other value changes
				// neither.
				switch (orderDetail.getOrderStatus()) {
				case 1:
					helper.setVisible(R.id.rl_select_btn, true);
					helper.setVisible(R.id.ordermsg_cancle, true);
					helper.setVisible(R.id.ordermsg_tel, true);
					helper.setVisible(R.id.ordermsg_commit, false);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.order_state_color));

					break;
				case 2:
					helper.setVisible(R.id.rl_select_btn, true);
					helper.setVisible(R.id.ordermsg_tel, true);
					helper.setVisible(R.id.ordermsg_commit, true);
					helper.setVisible(R.id.ordermsg_cancle, false);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.order_state_color));

					break;
				case 3:
					helper.setVisible(R.id.rl_select_btn, false);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.tv_grey));
					break;
				case 4:
					helper.setVisible(R.id.rl_select_btn, false);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.tv_grey));
					break;
				case 5:
					helper.setVisible(R.id.rl_select_btn, false);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.tv_grey));
					break;
				case 11:
					helper.setVisible(R.id.rl_select_btn, true);
					helper.setVisible(R.id.ordermsg_cancle, false);
					helper.setVisible(R.id.ordermsg_commit, false);
					helper.setVisible(R.id.ordermsg_tel, true);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.order_state_color));
					break;
				case 15:
					helper.setVisible(R.id.rl_select_btn, true);
					helper.setVisible(R.id.ordermsg_cancle, false);
					helper.setVisible(R.id.ordermsg_commit, false);
					helper.setVisible(R.id.ordermsg_tel, true);
					helper.setTextColor(R.id.ordermsg_msg,
							getResources().getColor(R.color.order_state_color));
					break;

				default:
					break;
				}

				helper.setOnClickListener(R.id.ll_order_msgtitle,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent mIntent = new Intent(getActivity(),
										OrderDetailActivity.class);
								mIntent.putExtra("ORDERID",
										orderDetail.getOrderId());

								startActivity(mIntent);

							}
						});

				helper.setOnClickListener(R.id.ordermsg_cancle,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel goes through an OrderUtils dialog with this fragment as
								// listener, so a completed action comes back to onSuccess() and
								// reloads the list.
								OrderUtils.getInstance().createDialog(
										getActivity(), OrderUtils.OrderOptionType.CANCLEORDER.getIntValue(),
										orderDetail.getOrderId(),
										OrderMessageFragment.this, null);
							}
						});
				helper.setOnClickListener(R.id.ordermsg_tel,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String phone = orderDetail.getStoreProfile()
										.getTelePhone();
								OrderUtils.getInstance().makeCall(
										getActivity(), phone);
							}

						});

				helper.setOnClickListener(R.id.ordermsg_commit,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								OrderUtils.getInstance().createDialog(
										getActivity(),
										OrderUtils.OrderOptionType.COMMITORDER
												.getIntValue(),
										orderDetail.getOrderId(),
										OrderMessageFragment.this, null);

							}

						});

			}
		};
		mDisplay.setAdapter(mAdapter);

		// A pull-down always reloads through getData(), without the isFirst or unread check that
		// refresh() applies.
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				getData();
			}
		});

	}

	@Override
	protected void initData() {

		super.initData();

		// With no user the empty view becomes a login prompt and isFirst is reset, so the list is
		// fetched in full once the user logs in and initData runs again.
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {

			mEmptyView.setImageResource(R.drawable.img_user);
			mEmptyView.setText("您还没有登录");
			mEmptyView.setBtnTextAndListener("马上登录", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(LoginActivity.class, false);
				}
			});
			isFirst = true;
		} else {
			refresh();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:

			// The clear request is sent only after the user confirms; cancelling does nothing.
			new FzDialog(getActivity(), "确定清空所有订单消息？",
					new FzDialog.OnButtonClickListener() {

						@Override
						public void onCommitClick(String content) {
							deleteOrderMessage();
						}

						@Override
						public void onCancleClick() {
						}
					}).show();

			break;
		default:
			break;
		}
	}

	// 删除订单消息
	private void deleteOrderMessage() {
		// The sign is the MD5 of the method name "DeleteOrderMessage" followed by the user ID, the
		// same scheme getData uses with its own method name.
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("DeleteOrderMessage"
				+ MyApplication.getInstance().getCurrentUserID()));
		FzHttpRequest.getInstance().getPostString(Config.DELETEORDERMESSAGE,
				params, new SimpleFzHttpListener(getActivity()) {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject object = new JSONObject(t.toString());
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							// A flag of "0" is taken as success: the list is reloaded and the
							// server's msg is shown. Any other flag, a JSON parse error or a
							// transport failure all show the same retry message.
							if (flag.equals("0")) {
								getData();
								ToastUtils.showLongToast(msg);
							} else {
								ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
						ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
					}
				});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible: the trash icon follows the current login state, and initData
		// either shows the login prompt or runs refresh().
		if (!hidden) {

			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				mRublish.setVisibility(View.GONE);
			} else {
				mRublish.setVisibility(View.VISIBLE);
			}

			initData();
		}
	}

	public void refresh() {
		// Skips the network when this is not the first load and MessageManager counts no new order
		// messages, so showing the tab again does not refetch an unchanged list.
		if (isFirst || MessageManager.getNewOrderMessageCount(getActivity()) > 0) {
			getData();
		}
	}

	public void getData() {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("GetOrderMessageList"
				+ MyApplication.getInstance().getCurrentUserID()));
		// OrderDetail.class is passed to the request so the success result arrives as a list of
		// OrderDetail, which onSuccess casts to ArrayList.
		mRequest.post(Config.GETORDERMESSAGELIST, params,
				new SimpleFzHttpListener(getActivity()) {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						mData = (ArrayList<OrderDetail>) t;

						data2View();
						mDisplay.onRefreshComplete();

						// Clearing the stored order messages after a successful load keeps the
						// unread count at zero, so refresh() will not reload until new ones
						// arrive.
						MessageManager.removeOrderMessages(getActivity());

						isFirst = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						isFirst = false;

						// errorNo 888 is treated as an empty result: the adapter is cleared, the
						// local messages are removed, and a "no messages" empty view is shown
						// whose tap retries getData().
						if (errorNo == 888) {

							mAdapter.clear();
							mEmptyView.setImageResource(R.drawable.img_news);
							mEmptyView.setText("暂无消息");
							MessageManager.removeOrderMessages(getActivity());
							mEmptyView.getmBtn().setVisibility(View.GONE);
							mEmptyView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getData();
								}
							});
						} else {

							// For other errors the previous rows stay on screen; the empty view is
							// set up only when nothing was loaded before.
							if (mData == null || mData.size() == 0) {
								mEmptyView.setImageResource(R.drawable.img_news);
								mEmptyView.setText("暂无订单消息");
								mEmptyView.getmBtn().setVisibility(View.GONE);
								mEmptyView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												getData();
											}
										});
							}
						}

						// The pull-to-refresh spinner is stopped on both paths, so a failed pull
						// does not stay in its refreshing state.
						mDisplay.onRefreshComplete();
						super.onFailure(t, errorNo, strMsg);
					}

				}, OrderDetail.class);

	}

	/**
	 * A non-null list replaces all adapter rows and hides the empty view, even when the list is
	 * empty. A null list switches the empty view to mode 1 with a tap that calls refresh().
	 */
	private void data2View() {
		if (mData != null) {
			mAdapter.replaceAll(mData);
			mEmptyView.setVisibility(View.GONE);

		} else {

			mEmptyView.setMode(1);
			mEmptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					refresh();
				}
			});
		}
	}

	/**
	 * OrderOptionListener callback from the cancel and confirm dialogs; it reloads unconditionally
	 * so the changed status shows.
	 */
	@Override
	public void onSuccess() {
		getData();
	}

	/**
	 * Countdown that writes the time left into a TextView as minutes and seconds, and a fixed
	 * waiting text when it ends.
	 */
	class TimeCount extends CountDownTimer {
		TextView textView;

		public TimeCount(TextView mTextView, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			textView = mTextView;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			textView.setText("等待确认收货");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Whole seconds left, split into minutes only from 60 up: 125000 ms gives 125 s, so
			// min 2 and second 5, while 45000 ms leaves min 0 and second 45.
			long second = (millisUntilFinished / 1000);
			int min = 0;
			if (second >= 60) {
				min = (int) (second / 60);
				second = second % 60;
			}

			textView.setText("距离收货还有" + min + "分" + second + "秒");
		}
	}
}
