/*
 * Holds two int values for one list entry, a background resource ID and a partition code, each
 * read and written only through a plain getter and setter.
 */
package com.fz.frxs.bean;

/**
 * @Title ActCategoryListItem.java
 * @Project FR_XS
 */
public class ActCategoryListItem {
    private int backgroundResId;//背景ID
    private int projecttype;//分区码

    public int getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(int projecttype) {
        this.projecttype = projecttype;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }


}
