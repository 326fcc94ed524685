/*
 * Represents one advertisement entry with its id, name, sort key, two image source strings and the
 * list of Product objects shown under it.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionItem implements Serializable {
	private static final long serialVersionUID = -4338328219299396435L;
	private int AdvertisementID;
	private String AdvertisementName;
	/**
	 * Sort is kept exactly as given, and no ordering is applied here.
	 */
	private int Sort;
	private String SelectImagesSrc;
	private String ImagesSrc;
	private List<Product> ProductList;

	public int getAdvertisementID() {
		return AdvertisementID;
	}

	public void setAdvertisementID(int advertisementID) {
		AdvertisementID = advertisementID;
	}

	public String getAdvertisementName() {
		return AdvertisementName;
	}

	public void setAdvertisementName(String advertisementName) {
		AdvertisementName = advertisementName;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public String getSelectImagesSrc() {
		return SelectImagesSrc;
	}

	public void setSelectImagesSrc(String selectImagesSrc) {
		SelectImagesSrc = selectImagesSrc;
	}

	public String getImagesSrc() {
		return ImagesSrc;
	}

	public void setImagesSrc(String imagesSrc) {
		ImagesSrc = imagesSrc;
	}

	/**
	 * The caller's list is kept by reference, and getProductList returns that same object, so
	 * changes made through either side are shared.
	 */
	public void setProductList(List<Product> productList) {
		ProductList = productList;
	}

	public List<Product> getProductList() {
		return ProductList;
	}

}
