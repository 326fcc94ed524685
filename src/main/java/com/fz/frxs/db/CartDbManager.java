package com.fz.frxs.db;

import android.content.Intent;

import com.fz.afinal.FinalDb;
import com.fz.frxs.application.MyApplication;
import com.fz.utils.ToastUtils;

import java.util.List;

public class CartDbManager {

	public static final String CARTDBACTION = "com.fz.frxs.cartchange";//cart发生了改变的消息

	private static CartDbManager instance;
	private FinalDb mDb;

	private CartDbManager() {
		mDb = FinalDb.create(MyApplication.getInstance());
	}

	public static CartDbManager getInstance() {
		if (instance == null) {
			instance = new CartDbManager();
		}
		return instance;
	}

	public void update(CartDb pCartDb) {
		mDb.update(pCartDb);
		sendBroadcast();
	}

	public void delete(CartDb pCartDb) {
		mDb.delete(pCartDb);
		sendBroadcast();
	}

	public void deleteAll() {
		mDb.deleteAll(CartDb.class);
		sendBroadcast();
	}

	public List<CartDb> findAll() {
		return mDb.findAll(CartDb.class);
	}
	
	public List<CartDb> find(long newDefaultSKUID) {
		return mDb.findAllByWhere(CartDb.class, "DefaultSKUID = "
				+ newDefaultSKUID);
	}

	public int getShopCount(long newDefaultSKUID) {
		List<CartDb> carts = find(newDefaultSKUID);
		int allcount = 0;
		for (CartDb cart : carts) {
			allcount += cart.getCount();
		}
		return allcount;
	}

	public int getCartCounts() {
		List<CartDb> carts = mDb.findAll(CartDb.class);
		int allcount = 0;
		for (CartDb cart : carts) {
			allcount += cart.getCount();
		}
		return allcount;
	}

	public void add2Cart(final long DefaultSKUID, final int count) {
		CartDb findCart = null;
		List<CartDb> cartLst = mDb.findAll(CartDb.class);
		for (int i = 0; i < cartLst.size(); i++) {
			CartDb tempcart = cartLst.get(i);
			if (tempcart.getDefaultSKUID() == DefaultSKUID) {
				findCart = tempcart;
				findCart.setCount(tempcart.getCount() + count);
				break;
			}
		}
		if (findCart != null) {
			mDb.update(findCart);
			ToastUtils.showLongToast("成功加入购物车");
		} else {
			CartDb newCartDb = new CartDb(DefaultSKUID, count);
			mDb.save(newCartDb);
			ToastUtils.showLongToast("成功加入购物车");
		}
		sendBroadcast();
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction(CARTDBACTION);
		MyApplication.getInstance().sendBroadcast(intent);
	}

}
