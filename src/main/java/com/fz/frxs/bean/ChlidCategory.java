/*
 * Adds an image string to BaseCategory; it is null until set.
 */
package com.fz.frxs.bean;

/**
 * 子分类
 */
public class ChlidCategory extends BaseCategory {
    private String ShopCategoryImage;

    public String getShopCategoryImage() {
        return ShopCategoryImage;
    }

    public void setShopCategoryImage(String shopCategoryImage) {
        ShopCategoryImage = shopCategoryImage;
    }
}
