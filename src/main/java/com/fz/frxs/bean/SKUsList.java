/*
 * Models one SKU row that pairs a stock count and two prices with a single attribute id/value pair
 * and their display names. Every member is a plain accessor.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class SKUsList implements Serializable {
	/**
	 * Id and PKID are separate ints, and nothing here links them.
	 */
	private int Id;
	private int PKID;
	/**
	 * SKU is an int here, while ProductDetail holds SKU as a String.
	 */
	private int SKU;
	private int Stock;
	/**
	 * Price and MarketPrice are ints, so they hold whole numbers only, unlike the double prices in
	 * ProductDetail.
	 */
	private int Price;
	private int MarketPrice;
	private int AttributeId;
	private int ValueId;
	private String AttributeName;
	private String ValueStr;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getPKID() {
		return PKID;
	}
	public void setPKID(int pKID) {
		PKID = pKID;
	}
	public int getSKU() {
		return SKU;
	}
	public void setSKU(int sKU) {
		SKU = sKU;
	}
	public int getStock() {
		return Stock;
	}
	public void setStock(int stock) {
		Stock = stock;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public int getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(int marketPrice) {
		MarketPrice = marketPrice;
	}
	public int getAttributeId() {
		return AttributeId;
	}
	public void setAttributeId(int attributeId) {
		AttributeId = attributeId;
	}
	public int getValueId() {
		return ValueId;
	}
	public void setValueId(int valueId) {
		ValueId = valueId;
	}
	public String getAttributeName() {
		return AttributeName;
	}
	public void setAttributeName(String attributeName) {
		AttributeName = attributeName;
	}
	public String getValueStr() {
		return ValueStr;
	}
	public void setValueStr(String valueStr) {
		ValueStr = valueStr;
	}
	
	
}
