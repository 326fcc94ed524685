/*
 * Category id, name and image string for one recommended entry. The id is an int that stays 0
 * until set, and the strings stay null. It has no logic and is not Serializable.
 */
package com.fz.frxs.bean;

/**
 * 首页推荐分类
 */
public class RecommCategoryItem {
    private int CategoriesID;
    private String CategoryName;
    private String CategoryImage;

    public int getCategoriesID() {
        return CategoriesID;
    }

    public void setCategoriesID(int categoriesID) {
        CategoriesID = categoriesID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }
}
