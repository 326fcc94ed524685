/*
 * Stand-in for the Baidu Location SDK (com.baidu.location): one location result, filled by
 * LocationClient from the device setting (system properties).
 */
package com.baidu.location;

public class BDLocation {

    /** A successful network fix. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server could not give a fix. */
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String addrStr;
    String city;
    String cityCode;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
