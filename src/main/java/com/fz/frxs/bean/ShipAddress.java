/*
 * Holds one shipping address: recipient, street and full address text, phone numbers, region,
 * business circle and city ids, map coordinates, zip code, email and a default flag. Each member
 * only stores and returns its value, with no validation.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class ShipAddress implements Serializable {
    /**
     * ShippingId and UserId are Strings, unlike the int UserId in Store.
     */
    private String ShippingId;
    private String UserId;
    private String ShipTo;
    private String Address;
    /**
     * TelPhone and the later TelePhone are two separate fields with their own accessors, so
     * setting one leaves the other unchanged.
     */
    private String TelPhone;
    private String CellPhone;
    /**
     * Nothing in this class ensures that only one address per user is marked default.
     */
    private boolean IsDefault;
    private String FullAddress;
    private int RegionId;
    /**
     * The business circle id is an int here, while SelectAddress keeps it as a String, so matching
     * the two needs a conversion.
     */
    private int BusinessCircleID;
    private String Paylogo;
    /**
     * MapX and MapY are doubles here, whereas Store keeps its coordinates as Strings.
     */
    private double MapX;
    private double MapY;
    private String Zipcode;
    private String TelePhone;
    private String EmailAddress;
    private int CityId;
    
	public String getShippingId() {
		return ShippingId;
	}
	public void setShippingId(String shippingId) {
		ShippingId = shippingId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getShipTo() {
		return ShipTo;
	}
	public void setShipTo(String shipTo) {
		ShipTo = shipTo;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public String getCellPhone() {
		return CellPhone;
	}
	public void setCellPhone(String cellPhone) {
		CellPhone = cellPhone;
	}
	public boolean isIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	public String getFullAddress() {
		return FullAddress;
	}
	public void setFullAddress(String fullAddress) {
		FullAddress = fullAddress;
	}
	public int getRegionId() {
		return RegionId;
	}
	public void setRegionId(int regionId) {
		RegionId = regionId;
	}
	public int getBusinessCircleID() {
		return BusinessCircleID;
	}
	public void setBusinessCircleID(int businessCircleID) {
		BusinessCircleID = businessCircleID;
	}
	public String getPaylogo() {
		return Paylogo;
	}
	public void setPaylogo(String paylogo) {
		Paylogo = paylogo;
	}
	public double getMapX() {
		return MapX;
	}
	public void setMapX(double mapX) {
		MapX = mapX;
	}
	public double getMapY() {
		return MapY;
	}
	public void setMapY(double mapY) {
		MapY = mapY;
	}
	public String getZipcode() {
		return Zipcode;
	}
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	public int getCityId() {
		return CityId;
	}
	public void setCityId(int cityId) {
		CityId = cityId;
	}
}
