/*
 * Lists the current user's complaints in a pull-to-refresh list; each row lets the user delete a
 * finished complaint, view the order, call the store or cancel a pending complaint. Loading begins
 * in onHiddenChanged: without a user id a login prompt is shown, otherwise refresh fetches only on
 * the first load or when MessageManager reports new complaint messages. getData posts the user id
 * with an MD5 sign, fills the adapter and clears the unread count. Cancelling through OrderUtils
 * calls back into onSuccess, which reloads the list.
 */
package com.fz.frxs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.LoginActivity;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Complain;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.MD5;
import com.fz.utils.StringUtils;
import com.fz.utils.SystemUtils;
import com.fz.utils.ToastUtils;

import java.util.List;

/**
 * 投诉消息tab，显示该用户的投诉消息
 */
public class ComplaintMessageFragment extends BasePagerFragment implements OrderUtils.OrderOptionListener{

	private PullToRefreshListView mDisplay;
	private EmptyView mEmptyView;
	private FzHttpRequest mRequest;
	private QuickAdapter<Complain> mAdapter;
	private List<Complain> mData;
	/**
	 * Set back to true on logout so the next visit loads again; a finished request sets it false
	 * whether it succeeded or failed.
	 */
	private boolean isFirst = true;//第一次进入该界面时请求数据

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

		mDisplay = (PullToRefreshListView)view.findViewById(R.id.order_message);
		mEmptyView = (EmptyView)view.findViewById(R.id.emptyview);
		mAdapter = new QuickAdapter<Complain>(getActivity(), R.layout.item_complaintmsg) {
			@Override
			protected void convert(final BaseAdapterHelper helper, final Complain complain) {

				// State 1 is a complaint still being handled, shown with its remaining time and
				// the button group; any other state counts as finished and offers delete and
				// details instead.
				if(complain.getComplainState()==1){//判断是否是投诉中的订单
					helper.setVisible(R.id.complaintmsg_delete,false);
					helper.setVisible(R.id.complaintmsg_detail1, false);
					helper.setVisible(R.id.complaintmsg_btn, true);

					helper.setText(R.id.complaintmsg_msg, "距离投诉处理完成还有"+complain.getDoTime());

				}else {
					helper.setText(R.id.complaintmsg_msg,"投诉处理完成");

					helper.setVisible(R.id.complaintmsg_delete,true);
					helper.setVisible(R.id.complaintmsg_detail1, true);
					helper.setVisible(R.id.complaintmsg_btn, false);
				}

				helper.setOnClickListener(R.id.complaintmsg_delete,new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row position is read at click time, because recycled rows reuse this
						// helper, and it is the index setUnVisiable later removes.
						setUnVisiable(helper.getPosition(),complain.getOrderId());
					}
				});

				helper.setOnClickListener(R.id.complaintmsg_detail1,new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								OrderDetailActivity.class);
						intent.putExtra("ORDERID", complain.getOrderId());
						intent.putExtra("TAB", 2);// 投诉的Fragment的position
						startActivity(intent);

					}
				});

				helper.setOnClickListener(R.id.complaintmsg_tel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String telphone=complain.getStoreProfile().getTelePhone();
						// Prefers the store's landline and falls back to its mobile number when
						// the landline is empty.
						makeCall(StringUtils.isEmpty(telphone)?complain.getStoreProfile().getCellphone():telphone);
					}
				});

				helper.setOnClickListener(R.id.complaintmsg_detail2, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								OrderDetailActivity.class);
						intent.putExtra("ORDERID", complain.getOrderId());
						intent.putExtra("TAB", 2);// 投诉的Fragment的position
						startActivity(intent);
					}
				});

				helper.setOnClickListener(R.id.complaintmsg_cancle, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog handles the cancellation itself; when it succeeds it calls
						// onSuccess on this fragment, which reloads the list.
						OrderUtils.getInstance().createDialog(getActivity(), OrderUtils.OrderOptionType.CANCLECOMPLAINT.getIntValue(), complain.getOrderId(),ComplaintMessageFragment.this,null);
					}
				});


			}
		};
		mDisplay.setAdapter(mAdapter);
		//下拉刷新
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
				mEmptyView.setImageResource(R.drawable.img_user);
				mEmptyView.setText("您还没有登录");
				mEmptyView.setBtnTextAndListener("马上登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(LoginActivity.class, false);
					}
				});
				// Makes sure the list loads once the user logs in and comes back to this tab.
				isFirst=true;
			}else {
				refresh();
			}
		}
	}
	@Override
	protected void onVisible() {
		super.onVisible();
	}
	private void data2View(){
		if(mData!=null){
			mAdapter.replaceAll(mData);
			mEmptyView.setVisibility(View.GONE);
		}else{
			// Reached when the request returns a null list; tapping the empty view retries through
			// refresh.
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
	 * 打电话
	 */
	public void makeCall(final String phone){
		// An empty number shows a toast; otherwise the call is made only after the user confirms
		// in a dialog.
		if(TextUtils.isEmpty(phone)){
			ToastUtils.showLongToast("对不起，该订单所在商家没有留下联系方式~");
		}else{
			new FzDialog(getActivity(), "是否打电话给 "+phone+" ?", new FzDialog.OnButtonClickListener() {

				@Override
				public void onCommitClick(String content) {
					SystemUtils.makeCall(getActivity(), phone);
				}

				@Override
				public void onCancleClick() {

				}
			}).show();
		}
	}
	/**
	 *	投诉消息“删除”
	 * 
	 */
	private void setUnVisiable(final int position,String orderid){

		AjaxParams params = new AjaxParams();
		params.put("orderid", orderid);
		// The sign is the MD5 of the method name joined to the order id, the same pattern getData
		// uses with the user id.
		params.put("sign", MD5.ToMD5("UpdateComplain"+orderid));
		mRequest.getPostString(Config.UPDATECOMPLAIN, params, new SimpleFzHttpListener(getActivity()){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jsonObject=JSON.parseObject(t.toString());
				String status=jsonObject.getString("flag");
				String msg=jsonObject.getString("msg");
				// Flag "0" means success; the server's message is shown either way, but the row is
				// dropped only on success.
				if(status.equals("0")){
					ToastUtils.showLongToast(msg);
					mAdapter.remove(position);
				}else {
					ToastUtils.showLongToast(msg);
				}

			}
		});
	}
	//从网络获取数据
	public void refresh(){
		// With isFirst false and no new complaint messages, this skips the request and keeps the
		// rows already shown.
		if(isFirst||MessageManager.getNewComplaintMessageCount(getActivity())>0){
			getData();
		}
	}

	public void getData(){
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("GetComplainMessagelist"+MyApplication.getInstance().getCurrentUserID()));
		// The listener is given Complain.class, so on success the result arrives as a parsed list
		// and is cast below.
		mRequest.post(Config.GETCOMPLAINMESSAGELIST, params, new SimpleFzHttpListener(getActivity()){
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				mData=(List<Complain>) t;
				data2View();
				mDisplay.onRefreshComplete();
				// After a load, the unread complaint count is cleared, so later calls to refresh
				// do nothing until new messages arrive.
				MessageManager.removeComplaintMessage(getActivity());
				isFirst=false;
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isFirst=false;
				// Error 888 is handled as "no messages": rows are cleared and the unread count is
				// reset; other errors keep the existing rows. Both paths let a tap on the empty
				// view retry.
				if(errorNo==888){
					mAdapter.clear();
					mEmptyView.setImageResource(R.drawable.img_news);
					mEmptyView.setText("暂无消息");
					mEmptyView.getmBtn().setVisibility(View.GONE);//隐藏btn
					MessageManager.removeComplaintMessage(getActivity());
					mEmptyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData();
						}
					});
				}else{
					mEmptyView.setImageResource(R.drawable.img_news);
					mEmptyView.setText("暂无投诉消息");
					mEmptyView.getmBtn().setVisibility(View.GONE);//隐藏btn
					mEmptyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData();
						}
					});
				}
				mDisplay.onRefreshComplete();
				super.onFailure(t, errorNo, strMsg);
			}
		},Complain.class);
	}
	/**
	 * OrderUtils calls this after a complaint option succeeds, and a full reload shows the new
	 * state.
	 */
	@Override
	public void onSuccess() {
		getData();
	}
}
