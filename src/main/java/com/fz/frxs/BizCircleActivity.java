/*
 * Hosts BizCircleFragment in the container view and passes it this activity's intent extras. It
 * may start an app-upgrade check on creation. Returning from the city-selection request makes the
 * fragment reload its data.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.fragment.BizCircleFragment;

/**
 * 商圈页面，承载 BizCircleFragment
 * 
 */
public class BizCircleActivity extends FrxsActivity {


	private BizCircleFragment mBizCircleFragment;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_storecart);

		mBizCircleFragment = new BizCircleFragment();
		Intent intent = getIntent();
		if (intent != null) {
			mBizCircleFragment.setArguments(intent.getExtras());
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mBizCircleFragment).commit();

		if (MyApplication.getInstance().isNeedCheckUpgrade()) {
			MyApplication.getInstance().prepare4Update(this, mReq);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored.
		if (requestCode == MainActivity.SELECT_CITY_REQ && mBizCircleFragment != null) {
			mBizCircleFragment.refreshData();
		}
	}
}
