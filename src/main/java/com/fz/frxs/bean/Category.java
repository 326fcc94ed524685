/*
 * Adds a list of child categories to BaseCategory; the list is null until it is set, so callers
 * may get null as well as an empty list.
 */
package com.fz.frxs.bean;

import java.util.List;

/**
 * 一级分类及其子分类
 */
public class Category extends BaseCategory {
    private List<ChlidCategory> ChlidShopCategory;

    public List<ChlidCategory> getChlidShopCategory() {
        return ChlidShopCategory;
    }

    public void setChlidShopCategory(List<ChlidCategory> chlidShopCategory) {
        ChlidShopCategory = chlidShopCategory;
    }
}
