/*
 * Serializable record for a single advertisement entry, holding its ID, position, name, sort value
 * and image source through getters and setters with no checks. It is the element type that
 * AdvertisementPostionItem collects into a list.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * @Title AdvertisementItem.java
 * @Project FR_XS
 * 广告详情对象
 */
public class AdvertisementItem implements Serializable {
    private static final long serialVersionUID = -4338328219299396435L;

    /**
     * Starts at -1 rather than 0, so an object whose ID was never set can be told apart from one
     * explicitly set to 0.
     */
    private int AdvertisementID = -1;
    private int AdvertisementPosition;
    private String AdvertisementName;
    private int Sort;
    private String ImagesSrc;

    public int getAdvertisementID() {
        return AdvertisementID;
    }

    public void setAdvertisementID(int advertisementID) {
        this.AdvertisementID = advertisementID;
    }


    public int getAdvertisementPosition() {
        return AdvertisementPosition;
    }

    public void setAdvertisementPosition(int advertisementPosition) {
        AdvertisementPosition = advertisementPosition;
    }

    public String getAdvertisementName() {
        return AdvertisementName;
    }

    public void setAdvertisementName(String advertisementName) {
        this.AdvertisementName = advertisementName;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        this.Sort = sort;
    }

    public String getImagesSrc() {
        return ImagesSrc;
    }

    public void setImagesSrc(String imagesSrc) {
        this.ImagesSrc = imagesSrc;
    }
}
