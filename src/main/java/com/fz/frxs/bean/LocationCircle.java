/*
 * Bundles one located BusinessCircle with two lists, nearby and historic circles, which are stored
 * and returned as the same list objects. Each is null until set, and nothing here keeps the
 * located circle out of either list.
 */
package com.fz.frxs.bean;

import java.util.List;

/**
 * @Title LocationCircle.java
 * 	 文件名：LocationCircle.java
 * 	 类描述：定位、附近及历史商圈
 */
public class LocationCircle {
   private BusinessCircle LocationBusiness;
   private List<BusinessCircle> NearbyBusiness;
   private List<BusinessCircle> HistoricBusiness;
	public BusinessCircle getLocationBusiness() {
		return LocationBusiness;
	}
	public void setLocationBusiness(BusinessCircle locationBusiness) {
		LocationBusiness = locationBusiness;
	}
	public List<BusinessCircle> getNearbyBusiness() {
		return NearbyBusiness;
	}
	public void setNearbyBusiness(List<BusinessCircle> nearbyBusiness) {
		NearbyBusiness = nearbyBusiness;
	}
	public List<BusinessCircle> getHistoricBusiness() {
		return HistoricBusiness;
	}
	public void setHistoricBusiness(List<BusinessCircle> historicBusiness) {
		HistoricBusiness = historicBusiness;
	}
   
}
