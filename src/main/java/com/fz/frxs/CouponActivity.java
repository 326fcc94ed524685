/*
 * Hosts a four-tab coupon screen whose pages are fragments for all, unused, used and expired
 * coupons, switched by a ViewPager under a PagerSlidingTabStrip. The starting tab comes from the
 * intent. The adapter creates each fragment lazily and keeps it in a field, and onAttachFragment
 * fills the same fields when the system restores fragments itself. When the user changes page, the
 * listener calls onHiddenChanged(false) on that page's fragment so it can react to becoming
 * visible. A static reference to the running instance is set on create and cleared on destroy.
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

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.baseview.PagerSlidingTabStrip;
import com.fz.frxs.bean.Coupun;
import com.fz.frxs.fragment.CoupunAllFragment;
import com.fz.frxs.fragment.CoupunOverdueFragment;
import com.fz.frxs.fragment.CoupunUnusedFragment;
import com.fz.frxs.fragment.CoupunUsedFragment;

import java.util.ArrayList;

public class CouponActivity extends FrxsActivity {
	/**
	 * Points at the latest created instance. onDestroy clears it only while it still points at the
	 * instance being destroyed, so an older instance finishing after a newer one has started
	 * leaves the newer reference in place.
	 */
	public static CouponActivity mInstance;
	private FzHttpRequest mRequest;
	private int mCurrentTab = 0;// 页面选定的tab
	private ArrayList<Coupun> mCoupun;
	private CoupunAllFragment mCoupunAllFragment;
	private CoupunUnusedFragment mCoupunUnusedFragment;
	private CoupunUsedFragment mCoupunUsedFragment;
	private CoupunOverdueFragment mCoupunOverdueFragment;

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;

	private PagerSlidingTabStrip mTabs;
	private ViewPager mPager;
	private DisplayMetrics dm;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon);
		mInstance = this;
		// An index from 0 to 3 in the order of the adapter's titles; without a TAB extra the
		// screen opens on 全部.
		mCurrentTab = getIntent().getIntExtra("TAB", 0);
		mRequest = FzHttpRequest.getInstance();

		mTitle.setText("优惠券");
	}

	@Override
	protected void initView() {
		dm = getResources().getDisplayMetrics();
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side alive, so the selected fragment and its neighbours stay
		// attached while swiping.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(mCurrentTab);
		mTabs.setViewPager(mPager);
		// setTabsValue below sets this back to true, so the tabs end up expanded to fill the
		// width.
		mTabs.setShouldExpand(false);
		mTabs.setOnPageChangeListener(new MyPagerListener());
		setTabsValue();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// 页面重建时恢复的 fragment 不经 getItem，在此记下
		if (fragment instanceof CoupunAllFragment) {
			mCoupunAllFragment = (CoupunAllFragment) fragment;
		} else if (fragment instanceof CoupunUnusedFragment) {
			mCoupunUnusedFragment = (CoupunUnusedFragment) fragment;
		} else if (fragment instanceof CoupunUsedFragment) {
			mCoupunUsedFragment = (CoupunUsedFragment) fragment;
		} else if (fragment instanceof CoupunOverdueFragment) {
			mCoupunOverdueFragment = (CoupunOverdueFragment) fragment;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this)
			mInstance = null;
	}

	private void setTabsValue() {

		mTabs.setShouldExpand(true);
		mTabs.setDividerColor(Color.parseColor("#e6e6e6"));
		// applyDimension turns dp and sp into pixels for this screen, and the int cast drops any
		// fraction. For example, at a density of 2 the 1 dp underline becomes 2 px and the 4 dp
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

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "全部", "未使用", "已使用", "已过期" };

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

		/**
		 * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
		 * position yet. Reusing the field keeps the pager and onPageSelected working with the same
		 * fragment instance. Positions outside 0 to 3 return null, but getCount limits the pager
		 * to the four titles.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				if (mCoupunAllFragment == null) {
					mCoupunAllFragment = new CoupunAllFragment();
				}
				baseFragment = mCoupunAllFragment;
				break;
			case 1:
				if (mCoupunUnusedFragment == null) {
					mCoupunUnusedFragment = new CoupunUnusedFragment();
				}
				baseFragment = mCoupunUnusedFragment;
				break;
			case 2:
				if (mCoupunUsedFragment == null) {
					mCoupunUsedFragment = new CoupunUsedFragment();
				}
				baseFragment = mCoupunUsedFragment;
				break;
			case 3:
				if (mCoupunOverdueFragment == null) {
					mCoupunOverdueFragment = new CoupunOverdueFragment();
				}
				baseFragment = mCoupunOverdueFragment;
				break;
			default:
				break;
			}
			return baseFragment;
		}
	}

	/**
	 * Relies on the same four fields that getItem and onAttachFragment fill, indexed in the order
	 * of the adapter's titles.
	 */
	public class MyPagerListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mCoupunAllFragment.onHiddenChanged(false);
				break;
			case 1:
				mCoupunUnusedFragment.onHiddenChanged(false);
				break;
			case 2:
				mCoupunUsedFragment.onHiddenChanged(false);
				break;
			case 3:
				mCoupunOverdueFragment.onHiddenChanged(false);
				break;

			default:
				break;
			}
		}
	}
}
