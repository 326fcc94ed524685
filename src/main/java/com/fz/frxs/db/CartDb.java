package com.fz.frxs.db;

import com.fz.afinal.annotation.sqlite.Id;

public class CartDb {

	@Id(column = "id")
	private int id;
	
	private long DefaultSKUID;
	private int count;

	public CartDb() {

	}

	public CartDb(long pDefaultSKUID, int pCount) {
		DefaultSKUID = pDefaultSKUID;
		count = pCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDefaultSKUID() {
		return DefaultSKUID;
	}

	public void setDefaultSKUID(long defaultSKUID) {
		DefaultSKUID = defaultSKUID;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
