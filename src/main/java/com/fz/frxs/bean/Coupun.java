/*
 * Serializable coupon record with a numeric auto-increment ID and a separate string coupon code,
 * the order, user and supplier IDs, dates as strings, a face value, a state code and a lowest-use
 * threshold. Fields are stored unchecked, and nothing here compares LowestUse with an amount or
 * ExpireDate with the current date.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * @Title Coupun.java 文件名：Coupun.java 类描述： 优惠券信息
 */
public class Coupun implements Serializable {

	/**
	 * Fixed serialization version ID; a serialized stream whose ID differs from this value is
	 * rejected on reading.
	 */
	private static final long serialVersionUID = 5207112773338155251L;

	// 优惠券自增ID
	private long ID;
	// 优惠券唯一码
	private String CouponID;
	// 订单ID
	private String OrderID;
	// 用户ID
	private long UserID;
	// 商家ID
	private long SupplierID;
	// 赠送时间
	private String GiveDate;
	// 面额
	private double Denomination;
	// 优惠券状态
	private int CouponState;
	// 失效日期
	private String ExpireDate;
	// 最低使用限制
	private double LowestUse;

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public long getUserID() {
		return UserID;
	}

	public void setUserID(long userID) {
		UserID = userID;
	}

	public long getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(long supplierID) {
		SupplierID = supplierID;
	}

	public String getGiveDate() {
		return GiveDate;
	}

	public void setGiveDate(String giveDate) {
		GiveDate = giveDate;
	}

	public double getDenomination() {
		return Denomination;
	}

	public void setDenomination(double denomination) {
		Denomination = denomination;
	}

	public int getCouponState() {
		return CouponState;
	}

	public void setCouponState(int couponState) {
		CouponState = couponState;
	}

	public String getExpireDate() {
		return ExpireDate;
	}

	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}

	public double getLowestUse() {
		return LowestUse;
	}

	public void setLowestUse(double lowestUse) {
		LowestUse = lowestUse;
	}

	@Override
	public String toString() {
		// Lists every field, ID first, even though the CouponID accessors come after this method;
		// doubles print in Java's default form, so a face value of 5 shows as 5.0.
		return "Coupun [ID=" + ID + ", CouponID=" + CouponID + ", OrderID="
				+ OrderID + ", UserID=" + UserID + ", SupplierID="
				+ SupplierID + ", GiveDate=" + GiveDate + ", Denomination="
				+ Denomination + ", CouponState=" + CouponState
				+ ", ExpireDate=" + ExpireDate + ", LowestUse=" + LowestUse
				+ "]";
	}

	public String getCouponID() {
		return CouponID;
	}

	public void setCouponID(String couponID) {
		CouponID = couponID;
	}

}
