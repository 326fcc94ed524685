/*
 * One county name with its list of business circles, grouping the circles by county. It is
 * Serializable, and the nested list travels with it when BusinessCircle is Serializable too.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市的一个区县及其商圈
 */
public class CityArea implements Serializable {
    private static final long serialVersionUID = 1L;
    private String CountyName;
    private List<BusinessCircle> BusinessCircleList;

    public String getCountyName() {
        return CountyName;
    }

    public void setCountyName(String countyName) {
        CountyName = countyName;
    }

    public List<BusinessCircle> getBusinessCircleList() {
        return BusinessCircleList;
    }

    public void setBusinessCircleList(List<BusinessCircle> businessCircleList) {
        BusinessCircleList = businessCircleList;
    }
}
