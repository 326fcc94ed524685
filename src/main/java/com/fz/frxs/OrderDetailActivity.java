/*
 * Shows one order's details in two swipeable tabs, order status and goods list, using a ViewPager
 * with a PagerSlidingTabStrip. The order ID and starting tab come from the intent.
 * requestOrderDetail fetches the order and gives the same OrderDetail to both fragments, then
 * moves the pager to the remembered tab. The fragments are kept in fields shared by the adapter,
 * the attach hook and the request callbacks, so all three use the same instances. When the status
 * fragment reports a completed order action through OrderOptionListener, the detail is fetched
 * again.
 */
package com.fz.frxs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.baseview.PagerSlidingTabStrip;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.fragment.OrderGoodsListFragment;
import com.fz.frxs.fragment.OrderStatuListFragment;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;

public class OrderDetailActivity extends FrxsActivity implements OrderUtils.OrderOptionListener {

	/**
	 * Set to the most recently created instance in fzOnCreate; this class never clears it.
	 */
	public static OrderDetailActivity mInstance;

	private TextView mTitle;

	private FzHttpRequest mRequest;
	private ViewPager mPager;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip mTabs;
	private String OrderId;

	private OrderDetail mOrderDetail;
	private OrderStatuListFragment mOrderStatuListFragment;
	private OrderGoodsListFragment mOrderGoodsListFragment;

	/**
	 * Read from the "TAB" extra, defaulting to 0, and updated on every page change, so a reload
	 * returns to the tab the user was viewing.
	 */
	private int mCurrentTab = 0;


	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		mInstance = this;
		OrderId = getIntent().getStringExtra("ORDERID");
		mCurrentTab = getIntent().getIntExtra("TAB", 0);
		mRequest = FzHttpRequest.getInstance();
	}

	@Override
	protected void initView() {
		dm = getResources().getDisplayMetrics();
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mTitle = (TextView) findViewById(R.id.title_title);

		// With only two pages, a limit of 2 keeps both fragments alive while swiping.
		mPager.setOffscreenPageLimit(2);

		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mTabs.setViewPager(mPager);
		setTabsValue();
		mTitle.setText(getTitle());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Page selection calls onHiddenChanged(false) on the fragment now shown so it can react to
		// becoming visible; the other fragment is not notified.
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentTab = position;
				switch (mCurrentTab) {
				case 0:
					mOrderStatuListFragment.onHiddenChanged(false);
					break;
				case 1:
					mOrderGoodsListFragment.onHiddenChanged(false);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments that the FragmentManager re-attaches, for example after a restore, are
		// captured here so getItem and the request callbacks reuse them instead of creating
		// duplicates. Only the first instance of each type is kept.
		if (mOrderStatuListFragment == null && fragment instanceof OrderStatuListFragment) {
			mOrderStatuListFragment = (OrderStatuListFragment) fragment;
		} else if (mOrderGoodsListFragment == null&&fragment instanceof OrderGoodsListFragment) {
			mOrderGoodsListFragment = (OrderGoodsListFragment) fragment;
		}
	}

	private void setTabsValue() {
		mTabs.setShouldExpand(true);
		mTabs.setDividerColor(Color.parseColor("#e6e6e6"));
		// Sizes are given in dp and sp and converted to pixels, e.g. at density 2.0 the 4 dp
		// indicator becomes 8 px.
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		mTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		mTabs.setIndicatorColor(Color.parseColor("#DB251F"));
		mTabs.setSelectedTextColor(Color.parseColor("#DB251F"));
		mTabs.setTabBackground(0);
	}

	@Override
	public void initData() {
		requestOrderDetail();
	}


	private void requestOrderDetail() {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("orderid", OrderId);
		// The sign is the MD5 of the action name plus the order ID, e.g. order 7 signs
		// "GetOrderDetail7".
		params.put("sign",
				MD5.ToMD5("GetOrderDetail" + OrderId));
		mRequest.post(Config.GETORDERDETAIL, params,
				new SimpleFzHttpListener(this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						mOrderDetail = (OrderDetail) t;
						// A null result leaves both fragments as they were; creating missing
						// fragments here covers a response that arrives before getItem has run.
						if (mOrderDetail != null) {
							if (mOrderStatuListFragment == null) {
								mOrderStatuListFragment = new OrderStatuListFragment();
							}
							if (mOrderGoodsListFragment == null) {
								mOrderGoodsListFragment = new OrderGoodsListFragment();
							}

							mOrderStatuListFragment.setListener(OrderDetailActivity.this);
							mOrderStatuListFragment.setData(mOrderDetail);
							mOrderGoodsListFragment.setData(mOrderDetail);
							// The pager is moved only after data arrives, so the requested
							// starting tab is applied to filled pages.
							mPager.setCurrentItem(mCurrentTab, true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure both fragments are given null so they drop any earlier order.
						mOrderStatuListFragment.setData(null);
						mOrderGoodsListFragment.setData(null);
					}
				}, OrderDetail.class);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order of the titles must match the positions in getItem: 0 is order status, 1 is
		 * goods list.
		 */
		private final String[] titles = { "订单状态", "商品清单" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null, but getCount limits the pager to those
			// two.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (mOrderStatuListFragment == null) {
					mOrderStatuListFragment = new OrderStatuListFragment();
				}
				fragment = mOrderStatuListFragment;
				break;
			case 1:
				if (mOrderGoodsListFragment == null) {
					mOrderGoodsListFragment = new OrderGoodsListFragment();
				}
				fragment = mOrderGoodsListFragment;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onSuccess() {
		requestOrderDetail();
	}

}
