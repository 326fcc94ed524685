/*
 * Holds a brand id and name as an unchanging pair: the constructor sets both and there are no
 * setters.
 */
package com.fz.frxs.bean;

/**
 * 品牌（筛选条件）
 */
public class Brand {
    private int BrandId;
    private String BrandName;

    public Brand(int brandId, String brandName) {
        BrandId = brandId;
        BrandName = brandName;
    }

    public int getBrandId() {
        return BrandId;
    }

    public String getBrandName() {
        return BrandName;
    }
}
