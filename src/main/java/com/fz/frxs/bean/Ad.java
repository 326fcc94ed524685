/*
 * Carries one advertisement record as plain fields with getters and setters and no logic. The ID
 * is an int, while the supplier ID and the add date are kept as strings, so callers must parse
 * them if they need numbers or dates.
 */
package com.fz.frxs.bean;

/**
 * @Title Ad.java
 * @Project FR_XS
 * 广告页
 */
public class Ad {
  private int AdID;
  private String AdTitle;
  private String AdUrl;
  private String AdImage;
  private String SupplierID;
  private String AddDate;
public int getAdID() {
	return AdID;
}
public void setAdID(int adID) {
	AdID = adID;
}
public String getAdTitle() {
	return AdTitle;
}
public void setAdTitle(String adTitle) {
	AdTitle = adTitle;
}
public String getAdUrl() {
	return AdUrl;
}
public void setAdUrl(String adUrl) {
	AdUrl = adUrl;
}

public String getAdImage() {
	return AdImage;
}
public void setAdImage(String adImage) {
	AdImage = adImage;
}
public String getSupplierID() {
	return SupplierID;
}
public void setSupplierID(String supplierID) {
	SupplierID = supplierID;
}
public String getAddDate() {
	return AddDate;
}
public void setAddDate(String addDate) {
	AddDate = addDate;
}
  
  
}
