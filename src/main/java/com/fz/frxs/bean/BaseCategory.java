/*
 * Serializable category record with a depth, ID, name and display sequence, each held as given
 * through getters and setters. Nothing here orders categories or checks the depth against the ID.
 */
package com.fz.frxs.bean;

/**
 * @Title BaseCategory.java
 *  文件名：BaseCategory.java
 *  类描述：分类对象基类
 */
public class BaseCategory implements java.io.Serializable {

    /**
     * Every int field defaults to 0, so an
     * unset ShopCategoryId reads as 0.
     */
    private int Depth;
    private int ShopCategoryId;
    /**
     * The only reference field, so it is the only value in this class whose getter can return
     * null.
     */
    private String ShopCategoryName;
    /**
     * Stored only; no method here compares or sorts by this value.
     */
    private int DisplaySequence;

    public int getDepth() {
        return Depth;
    }

    public void setDepth(int depth) {
        this.Depth = depth;
    }

    public int getShopCategoryId() {
        return ShopCategoryId;
    }

    public void setShopCategoryId(int shopCategoryId) {
        this.ShopCategoryId = shopCategoryId;
    }

    public String getShopCategoryName() {
        return ShopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.ShopCategoryName = shopCategoryName;
    }

    public int getDisplaySequence() {
        return DisplaySequence;
    }

    public void setDisplaySequence(int displaySequence) {
        this.DisplaySequence = displaySequence;
    }
}
