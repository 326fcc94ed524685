/*
 * Opens the cart screen by adding a StoreCartFragment to the container view, with its arguments
 * bundle carrying a FLAG value of "notcartfragment".
 */
package com.fz.frxs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fz.frxs.fragment.StoreCartFragment;

/**
 * @ClassName: StoreCartActivity
 * @Description: 购物车页面
 * 
 */
@SuppressLint("NewApi")
public class StoreCartActivity extends FrxsActivity {

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_storecart);
		StoreCartFragment mCartFragment = new StoreCartFragment();
		Bundle data = new Bundle();
		data.putString("FLAG", "notcartfragment");
		mCartFragment.setArguments(data);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mCartFragment).commit();
	}

}
