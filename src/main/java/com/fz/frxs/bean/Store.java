/*
 * Describes a store for display: the owner's user id, name, logo, description and introduction,
 * business type and main source codes, location and contact fields, working days and hours, and a
 * distance. Values are kept exactly as set, and the class does no parsing or checking. Store
 * implements Serializable, while the similar StoreProfile does not.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class Store implements Serializable {
    private int UserId;//商家用户ID
    private String StoreName;//店铺名称
    private boolean IsEntity;//是否为实体店
    private String LogoUrl;//店铺Logo
    private String StoreDescription;//店铺简介
    /**
     * BusinessType and MainSource are int codes whose meanings are not defined in this class.
     */
    private int BusinessType;//经营类型
    private int RegionId;//所在地区
    private String DetailAddress;//详细地址
    private String ZipCode;//邮政编码
    private String Introduction;//店铺介绍
    private int MainSource;//主要货源
    private boolean IsFactory;//是否为生产厂商
    private String WeekWork;//营业星期
    /**
     * Begin and end times are free-form Strings. Nothing compares them, so an end earlier than the
     * start is stored unchanged.
     */
    private String BeginWorkTime;//营业开始时间
    private String EndWorkTime;//营业结束时间
    /**
     * QQ is an int here but a String in StoreProfile, so copying between the two needs a
     * conversion, and an int cannot hold a number above 2147483647.
     */
    private int QQ;//QQ号码
    private String TelePhone;//固定电话
    private String Cellphone;//移动电话
    /**
     * MapX and MapY are Strings here, unlike the doubles in ShipAddress, so any distance math must
     * parse them first.
     */
    private String MapX;//x坐标地址
    private String MapY;//y坐标地址
    /**
     * Distance is also a String and is only stored; nothing here computes it from MapX and MapY.
     */
    private String Distance;//距离
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getLogoUrl() {
		return LogoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
	public String getStoreDescription() {
		return StoreDescription;
	}
	public void setStoreDescription(String storeDescription) {
		StoreDescription = storeDescription;
	}
	public int getBusinessType() {
		return BusinessType;
	}
	public void setBusinessType(int businessType) {
		BusinessType = businessType;
	}
	public int getRegionId() {
		return RegionId;
	}
	public void setRegionId(int regionId) {
		RegionId = regionId;
	}
	public String getDetailAddress() {
		return DetailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public int getMainSource() {
		return MainSource;
	}
	public void setMainSource(int mainSource) {
		MainSource = mainSource;
	}
	/**
	 * The boolean getters keep the field names, giving isIsEntity and isIsFactory.
	 */
	public boolean isIsEntity() {
		return IsEntity;
	}
	public void setIsEntity(boolean isEntity) {
		IsEntity = isEntity;
	}
	public boolean isIsFactory() {
		return IsFactory;
	}
	public void setIsFactory(boolean isFactory) {
		IsFactory = isFactory;
	}
	public String getWeekWork() {
		return WeekWork;
	}
	public void setWeekWork(String weekWork) {
		WeekWork = weekWork;
	}
	public String getBeginWorkTime() {
		return BeginWorkTime;
	}
	public void setBeginWorkTime(String beginWorkTime) {
		BeginWorkTime = beginWorkTime;
	}
	public String getEndWorkTime() {
		return EndWorkTime;
	}
	public void setEndWorkTime(String endWorkTime) {
		EndWorkTime = endWorkTime;
	}
	public int getQQ() {
		return QQ;
	}
	public void setQQ(int qQ) {
		QQ = qQ;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public String getCellphone() {
		return Cellphone;
	}
	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}
	public String getMapX() {
		return MapX;
	}
	public void setMapX(String mapX) {
		MapX = mapX;
	}
	public String getMapY() {
		return MapY;
	}
	public void setMapY(String mapY) {
		MapY = mapY;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
    
    
    
}
