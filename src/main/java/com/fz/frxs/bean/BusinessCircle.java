/*
 * Serializable business circle record that combines identity (ID, supplier ID, name, store name,
 * abbreviation), location (city and county codes, integer map coordinates, and a distance as text)
 * and working hours as strings. Besides the private fields reached through getters and setters, it
 * exposes two public int fields that callers change directly, and two class constants.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * @Title BusinessCircle.java
 * 	 文件名：BusinessCircle.java
 * 	 类描述：商圈对象
 */
public class BusinessCircle implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ITEM and SECTION give two distinct int codes, 0 and 1; being static final, they belong to
	 * the class rather than to any instance.
	 */
	public final static int ITEM = 0;
    public final static int SECTION = 1;
    private int BusinessCircleID;
    private int SupplierID;
    private String CircleName;
    private String StoreName;
    private String Abbreviation;
    private String CityCode;
    private String CountyCode;
    private int MapX;
    private int MapY;
    /**
     * Start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String BeginWorkTime;
    private String EndWorkTime;
    /**
     * Kept as a String, unlike the int map coordinates, so no arithmetic is done on it here.
     */
    private String Distance;
    /**
     * Public and without accessors, so it is read and written directly; like listPosition, it is 0
     * until assigned.
     */
    public int sectionPosition;
    public int listPosition;
    
    public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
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
	public int getBusinessCircleID() {
        return BusinessCircleID;
    }

    public void setBusinessCircleID(int businessCircleID) {
        this.BusinessCircleID = businessCircleID;
    }

    public String getDistance() {
        return Distance;
    }
    public void setDistance(String distance) {
        Distance = distance;
    }
    public String getCircleName() {
        return CircleName;
    }

    public void setCircleName(String circleName) {
        this.CircleName = circleName;
    }

    public String getAbbreviation() {
        return Abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.Abbreviation = abbreviation;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        this.CityCode = cityCode;
    }

    public String getCountyCode() {
        return CountyCode;
    }

    public void setCountyCode(String countyCode) {
        this.CountyCode = countyCode;
    }

    public int getMapX() {
        return MapX;
    }

    public void setMapX(int mapX) {
        this.MapX = mapX;
    }

    public int getMapY() {
        return MapY;
    }

    public void setMapY(int mapY) {
        this.MapY = mapY;
    }

    public int getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(int supplierID) {
        this.SupplierID = supplierID;
    }
}
