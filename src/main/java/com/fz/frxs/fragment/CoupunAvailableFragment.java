/*
 * Shows a coupon list supplied by the caller and opens OrderSubmitActivity with the coupon the
 * user taps. This fragment makes no request of its own. setData stores the list and refresh passes
 * it to the adapter, so setData needs initView to have built mAdapter first. convert formats each
 * row, and initEvent wires the click, which reads the tapped Coupun back from the adapter.
 */
package com.fz.frxs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.base.BaseFragment;
import com.fz.frxs.OrderSubmitActivity;
import com.fz.frxs.R;
import com.fz.frxs.bean.Coupun;
import com.fz.utils.MathUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 可选优惠券列表，点击后进入订单提交页
 * 
 */

public class CoupunAvailableFragment extends BaseFragment {
	private ListView coupunList;
	private QuickAdapter<Coupun> mAdapter;
	/**
	 * Null until setData is called; nothing else assigns it.
	 */
	private ArrayList<Coupun> mData;
	private String couponid = "";
	private String denomination = "";

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_coupon_available, null);
	}

	@Override
	protected void initView(View view) {

		coupunList = (ListView) view.findViewById(R.id.coupon_available_list);
		mAdapter = new QuickAdapter<Coupun>(getActivity(), R.layout.item_coupon) {
			@Override
			protected void convert(BaseAdapterHelper helper, Coupun item) {
				helper.setVisible(R.id.coupon_price, true);
				helper.setVisible(R.id.coupon_title, true);
				helper.setVisible(R.id.coupon_detail, true);
				helper.setVisible(R.id.coupon_state, true);

				// The formatted denomination is shown in full. The minimum spend is cast to int,
				// which drops any fraction, so 99.5 is shown as 99.
				denomination = MathUtils.twolittercountString(item.getDenomination());
				helper.setText(R.id.coupon_price, denomination);
				helper.setText(R.id.coupon_title, "购买" + (int) item.getLowestUse() + "元使用");
				String createDate = item.getGiveDate();
				// Overwritten for every row that binds, so it holds the last row bound, not the
				// row the user picked.
				couponid = item.getCouponID();
				String showDate1 = "";
				String showDate2 = "";

				SimpleDateFormat fromat1 = new SimpleDateFormat("yyyy-MM-dd");
				// Dates are read with a date-time pattern and shown date-only. showDate1 is set
				// before the expiry date is parsed, so a bad expiry date leaves the start date
				// shown and the end blank.
				SimpleDateFormat fromat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try {
					Date creatime = fromat2.parse(createDate);
					showDate1 = fromat1.format(creatime);
					Date limitime = fromat2.parse(item.getExpireDate());
					showDate2 = fromat1.format(limitime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				helper.setText(R.id.coupon_detail, "使用期限  " + showDate1 + "—" + showDate2);
				// State 3 shows the expired label; every other state clears the text, so a reused
				// row view does not keep an old label.
				if (item.getCouponState() == 3) {
					helper.setText(R.id.coupon_state, "已\n过\n期");
				} else {
					helper.setText(R.id.coupon_state, "");
				}
			}
		};
		coupunList.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		coupunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Coupun coupun = (Coupun) parent.getItemAtPosition(position);
				Context context = getActivity().getApplicationContext();
				Intent intent = new Intent(context, OrderSubmitActivity.class);
				Bundle bundle = new Bundle();
				// The COUPONID extra carries getID, not getCouponID, and the denomination travels
				// as a double under DENOMINATION.
				bundle.putString("COUPONID", String.valueOf(coupun.getID()));
				bundle.putDouble("DENOMINATION", coupun.getDenomination());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}

		});
	}

	/**
	 * Stores the caller's list and redraws at once. Call it only after initView, because refresh
	 * uses mAdapter.
	 */
	public void setData(ArrayList<Coupun> data) {
		mData = data;
		refresh();
	}

	private void refresh() {
		mAdapter.replaceAll(mData);
	}
}
