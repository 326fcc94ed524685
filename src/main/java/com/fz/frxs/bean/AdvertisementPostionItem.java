/*
 * Serializable group of advertisements under one position, holding a position number, its name and
 * the list of AdvertisementItem entries. Nothing here checks that each item's own position matches
 * this one.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Title AdvertisementPostionItem.java
 * @Project FR_XS
 * 广告对象
 */
public class AdvertisementPostionItem implements Serializable {

    private static final long serialVersionUID = -4338328219299396435L;


    private int AdvertisementPosition;
    private String PositionName;//广告位名称
    private List<AdvertisementItem> AdvertisementList;//广告详情列表


    public int getAdvertisementPosition() {
        return AdvertisementPosition;
    }

    public void setAdvertisementPosition(int advertisementPosition) {
        AdvertisementPosition = advertisementPosition;
    }

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String positionName) {
        this.PositionName = positionName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null until a list is set.
     */
    public List<AdvertisementItem> getAdvertisementList() {
        return AdvertisementList;
    }

    public void setAdvertisementList(List<AdvertisementItem> advertisementList) {
        this.AdvertisementList = advertisementList;
    }
}
