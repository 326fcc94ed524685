/*
 * Shows every coupon the current user has. getData posts a signed request with couponstate 0,
 * onSuccess refills mData from the reply, and refresh hands it to the QuickAdapter, whose convert
 * fills each row. Loading starts in initView and runs again each time the fragment becomes
 * visible. The EmptyView covers both empty replies and failures, and any failure other than error
 * 888 turns it into a retry button. Only a non-empty reply clears the stored new-coupon messages.
 */
package com.fz.frxs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Coupun;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 全部优惠券
 */

public class CoupunAllFragment extends BaseFragment {
	/**
	 * Set in onCreate and reused by every getData call.
	 */
	private FzHttpRequest mRequest;
	private ListView coupunList;
	private QuickAdapter<Coupun> mAdapter;
	/**
	 * Cleared and refilled in place rather than replaced; refresh passes it to the adapter.
	 */
	private ArrayList<Coupun> mData = new ArrayList<Coupun>();
	private EmptyView emptyview;
	/**
	 * Scratch values that convert overwrites for each row as it binds, so they carry nothing from
	 * one row to the next.
	 */
	private String lowestuse = "";
	private String discount = "";
	private double denomination = 0.00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = FzHttpRequest.getInstance();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_coupon_all, null);
	}

	@Override
	protected void initView(View view) {
		coupunList = (ListView) view.findViewById(R.id.coupon_list_all);
		mAdapter = new QuickAdapter<Coupun>(getActivity(), R.layout.item_coupon) {
			@Override
			protected void convert(BaseAdapterHelper helper, Coupun item) {
				helper.setVisible(R.id.coupon_price, true);
				helper.setVisible(R.id.coupon_title, true);
				helper.setVisible(R.id.coupon_detail, true);
				helper.setVisible(R.id.coupon_state, true);
				// Both amounts go through MathUtils.twolittercountString, and the next lines cut
				// the last three characters off each result, so a string such as 50.00 is shown as
				// 50.
				denomination = item.getDenomination();
				lowestuse = MathUtils.twolittercountString(item.getLowestUse());
				discount = MathUtils.twolittercountString(denomination);
				// 去掉金额末尾的三位小数部分
				helper.setText(R.id.coupon_title, "购买" + lowestuse.substring(0, lowestuse.length() - 3) + "元使用");
				helper.setText(R.id.coupon_price, discount.substring(0, discount.length() - 3));
				String createDate = item.getGiveDate();
				String limitDate = item.getExpireDate();
				String showDate1 = "";
				String showDate2 = "";

				// Each date is parsed and re-formatted with the same date-only pattern;
				// DateFormat.parse ignores text after the date, so a trailing time is dropped.
				// Both labels are assigned only after both parses succeed, so one bad date leaves
				// both blank.
				SimpleDateFormat fromat1 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date creatime = fromat1.parse(createDate);
					Date limitime = fromat1.parse(limitDate);
					showDate1 = fromat1.format(creatime);
					showDate2 = fromat1.format(limitime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.coupon_detail, "使用期限  " + showDate1 + "—" + showDate2);
				// States 1, 2 and 3 map to the vertical unused, used and expired labels; any other
				// value sets no text.
				int couponState = item.getCouponState();
				if (couponState == 1) {
					helper.setText(R.id.coupon_state, "未\n使\n用");
				} else if (couponState == 2) {
					helper.setText(R.id.coupon_state, "已\n使\n用");
				} else if (couponState == 3) {
					helper.setText(R.id.coupon_state, "已\n过\n期");
				}
			}
		};
		coupunList.setAdapter(mAdapter);
		emptyview = (EmptyView) view.findViewById(R.id.emptyview);
		emptyview.setImageResource(R.drawable.img_discount_coupon);
		// The first load runs here, after the adapter and EmptyView exist, because both callbacks
		// use them.
		getData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refetches every time the fragment is shown again after being hidden.
		if (!hidden)
			getData();
	}

	/**
	 * 查询优惠券
	 */
	private void getData() {
		String userid = MyApplication.getInstance().getCurrentUserID();
		AjaxParams params = new AjaxParams();
		params.put("userid", userid);
		// The sign is the MD5 of the fixed method name followed by the user id; couponstate 0 asks
		// for this full list.
		params.put("sign", MD5.ToMD5("GetCouponList" + userid));
		params.put("couponstate", "0");
		mRequest.post(Config.GETCOUPUNLIST, params, new SimpleFzHttpListener(getActivity()) {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// mData is cleared before the size check, so an empty or null reply also removes
				// the old rows once refresh runs.
				mData.clear();
				ArrayList<Coupun> coupuns = (ArrayList<Coupun>) t;
				if (coupuns != null && coupuns.size() > 0) {
					mData.addAll(coupuns);
					// New-coupon messages are cleared only when at least one coupon came back.
					MessageManager.removeNewCouponMessages(getActivity());
					refresh();
					emptyview.setVisibility(View.GONE);
				} else {
					refresh();
					emptyview.setVisibility(View.VISIBLE);
					emptyview.setMode(1);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Error 888 shows mode 1, the same mode as an empty list. Any other error shows
				// mode 2 and makes a tap on the EmptyView call getData again. Visibility is not
				// changed here, so the EmptyView keeps whatever visibility the last success left.
				if (errorNo == 888) {
					emptyview.setMode(1);
				} else {
					emptyview.setMode(2);
					emptyview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getData();

						}
					});
				}
			};
		}, Coupun.class);

	}

	/**
	 * Replaces everything the adapter shows with the current contents of mData.
	 */
	private void refresh() {
		mAdapter.replaceAll(mData);
	}
}
