/*
 * Carries one location fix from MyApplication's listener to the registered Handler: the address
 * text, the city name, and latitude and longitude.
 */
package com.fz.frxs.bean;

/**
 * 定位结果：地址、城市和经纬度
 */
public class AddressBean {
    /**
     * Fields stay null or 0 unless set; MyApplication sets all four for every network fix it
     * reports.
     */
    private String AddrStr;
    private String City;
    private double Latitude;
    private double Longitude;

    public String getAddrStr() {
        return AddrStr;
    }

    public void setAddrStr(String addrStr) {
        AddrStr = addrStr;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
}
