/*
 * Serializable complaint record holding IDs for the complaint, supplier and order as strings, the
 * reason and state as int codes, times as strings, a claim amount and a StoreProfile. Setters
 * store values unchecked, and toString builds a one-line text summary.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * @Title Complain.java 文件名：Complain.java 类描述： 投诉信息
 */
public class Complain implements Serializable {

	/**
	 * Fixed serialization version ID; Java serialization rejects a stream whose ID differs from
	 * this value.
	 */
	private static final long serialVersionUID = -2711331568928817507L;
	// 投诉单ID
	private String ComplainID;
	// 投诉商家ID
	private String SupplierID;
	// 投诉订单ID
	private String OrderId;
	// 投诉原因
	private int ComplainReason;
	// 投诉时间
	private String ComplainTime;
	// 投诉状态
	private int ComplainState;
	// 投诉结果
	private String ComplainResult;
	//处理时间
	private String DoTime;
	
	// 赔付金额
	private double ClaimAmount;
	
	/**
	 * The field shares its name with its type; Java still reads StoreProfile as the class in type
	 * positions such as the accessor signatures, and as this field in expressions.
	 */
	private StoreProfile StoreProfile;

	public String getComplainID() {
		return ComplainID;
	}

	public void setComplainID(String complainID) {
		ComplainID = complainID;
	}

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String supplierID) {
		SupplierID = supplierID;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public int getComplainReason() {
		return ComplainReason;
	}

	public void setComplainReason(int complainReason) {
		ComplainReason = complainReason;
	}

	public String getComplainTime() {
		return ComplainTime;
	}

	public void setComplainTime(String complainTime) {
		ComplainTime = complainTime;
	}

	public int getComplainState() {
		return ComplainState;
	}

	public void setComplainState(int complainState) {
		ComplainState = complainState;
	}

	public String getComplainResult() {
		return ComplainResult;
	}

	public void setComplainResult(String complainResult) {
		ComplainResult = complainResult;
	}

	public double getClaimAmount() {
		return ClaimAmount;
	}

	public void setClaimAmount(double claimAmount) {
		ClaimAmount = claimAmount;
	}
	

	@Override
	public String toString() {
		// Concatenates the fields in declaration order but leaves out DoTime and StoreProfile, so
		// those two never appear in the summary; null strings print as "null".
		return "Complain [ComplainID=" + ComplainID + ", SupplierID="
				+ SupplierID + ", OrderId=" + OrderId + ", ComplainReason="
				+ ComplainReason + ", ComplainTime=" + ComplainTime
				+ ", ComplainState=" + ComplainState + ", ComplainResult="
				+ ComplainResult + ", ClaimAmount=" + ClaimAmount + "]";
	}

	public StoreProfile getStoreProfile() {
		return StoreProfile;
	}

	public void setStoreProfile(StoreProfile storeProfile) {
		StoreProfile = storeProfile;
	}

	public String getDoTime() {
		return DoTime;
	}

	public void setDoTime(String doTime) {
		DoTime = doTime;
	}

}
