/*
 * Serializable product attribute made of an int ID, a name and an ArrayList of
 * ProductAttributeValues entries. The list is stored and returned as the same object, so edits
 * made through the getter change this attribute; it is null until set.
 */
package com.fz.frxs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Title ProAttribute.java
 *  文件名：ProAttribute.java
 *  类描述：商品属性
 */
public class ProAttribute implements Serializable {
    //商品属性ID

    private int ProductAttributeID;
    //商品属性名称
    private String ProductAttributeName;
    //商品属性值列表
    private ArrayList<ProductAttributeValues> ProductAttributeValues;

    public int getProductAttributeID() {
        return ProductAttributeID;
    }

    public void setProductAttributeID(int productAttributeID) {
        ProductAttributeID = productAttributeID;
    }

    public String getProductAttributeName() {
        return ProductAttributeName;
    }

    public void setProductAttributeName(String productAttributeName) {
        ProductAttributeName = productAttributeName;
    }

    /**
     * The field is named like its element type; in the generic argument the name resolves to the
     * class, and in the return expression to the field.
     */
    public ArrayList<ProductAttributeValues> getProductAttributeValues() {
        return ProductAttributeValues;
    }

    public void setProductAttributeValues(ArrayList<ProductAttributeValues> productAttributeValues) {
        ProductAttributeValues = productAttributeValues;
    }
}
