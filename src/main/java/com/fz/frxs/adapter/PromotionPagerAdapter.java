/*
 * Feeds a ViewPager from a list of fragments. When setPagerItems swaps in a new list, it removes
 * the old fragments from the FragmentManager. It then arms a countdown, so the pager's next
 * position queries answer POSITION_NONE and the pages are rebuilt instead of reused.
 */
package com.fz.frxs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PromotionPagerAdapter extends FragmentPagerAdapter {
	// 剩余需要返回POSITION_NONE的次数，更新数据时设为页数
	private int mChildCount = 0;
	private List<Fragment> mFrgs = null;
	private FragmentManager mFragmentManager;

	public PromotionPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
	}

	public PromotionPagerAdapter(FragmentManager fm, List<Fragment> frgs) {
		super(fm);
		mFragmentManager = fm;
		this.mFrgs = frgs;
	}

	@Override
	public int getItemPosition(Object object) { // 重写此函数，其父类的默认实现返回的是
												// POSITION_UNCHANGED
		if (mChildCount > 0) {
			// Each query uses up one count. After getCount() queries, answers fall back to the
			// parent's POSITION_UNCHANGED.
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void setPagerItems(List<Fragment> items) {
		if (items != null) {
			if (mFrgs != null) {
				for (int i = 0; i < mFrgs.size(); i++) {
					// Each old fragment is removed in its own transaction, so the pager cannot
					// reattach a cached instance. State loss is allowed so this also works after
					// the host state is saved.
					mFragmentManager.beginTransaction().remove(mFrgs.get(i)).commitAllowingStateLoss();
				}
			}
			this.mFrgs = items;
			mChildCount = getCount();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public Fragment getItem(int position) {
		if (mFrgs == null || mFrgs.size() == 0) {
			return null;
		} else {
			// Assumes position is below getCount(), which the pager guarantees.
			return mFrgs.get(position);
		}
	}

	@Override
	public int getCount() {
		if (mFrgs == null || mFrgs.size() == 0) {
			return 0;
		} else {
			return mFrgs.size();
		}
	}

}
