/*
 * Carries store profile fields: the same description, location, hours and contact data as Store,
 * but without zip code, map coordinates or distance, and with long ids and a String QQ. Each
 * member only stores and returns its value.
 */
package com.fz.frxs.bean;

public class StoreProfile {
    /**
     * UserId and RegionId are long here, while Store uses int for both, so copying a large value
     * into Store can overflow.
     */
    private long UserId;//商家用户ID
    private String StoreName;//店铺名称
    private boolean IsEntity;//是否为实体店
    private String LogoUrl;//店铺Logo
    private String StoreDescription;//店铺简介
    /**
     * BusinessType and MainSource are int codes, as in Store; their meanings are not defined here.
     */
    private int BusinessType;//经营类型
    private long RegionId;//所在地区
    private String DetailAddress;//详细地址
    private String Introduction;//店铺介绍
    private int MainSource;//主要货源
    private boolean IsFactory;//是否为生产厂商
    private String WeekWork;//营业星期
    /**
     * Working hours are free-form Strings, and nothing checks their format or order.
     */
    private String BeginWorkTime;//营业开始时间
    private String EndWorkTime;//营业结束时间
    /**
     * Because QQ is a String, leading zeros and non-digit text are kept exactly as given.
     */
    private String QQ;//QQ号码
    private String TelePhone;//固定电话
    private String Cellphone;//移动电话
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
	public long getRegionId() {
		return RegionId;
	}
	public void setRegionId(long regionId) {
		RegionId = regionId;
	}
	public String getDetailAddress() {
		return DetailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
	}
	public long getUserId() {
		return UserId;
	}
	public void setUserId(long userId) {
		UserId = userId;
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
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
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
    
    
}
