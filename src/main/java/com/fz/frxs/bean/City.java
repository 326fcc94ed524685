/*
 * City code and name. MyApplication saves the current City as JSON text and reads it back at
 * start-up, and the class is Serializable so it can be put in an Intent.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * 开通服务的城市
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;
    private int CityCode;
    private String CityName;

    public int getCityCode() {
        return CityCode;
    }

    public void setCityCode(int cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }
}
