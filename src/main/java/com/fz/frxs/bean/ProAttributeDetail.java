/*
 * Serializable attribute detail that combines an attribute's ID, name and AttrValue list with SKU
 * data: a default SKU code and ID, total stock, a limit count, price and market price as strings,
 * an SKU image, and a nested list of ProAttribute entries. fastjson fills the nested list from the
 * JSON key ProAttributes. Getters and setters store and return values unchanged.
 */
package com.fz.frxs.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title ProAttributeDetail.java
 * @Project FR_XS
 * 属性
 */
public class ProAttributeDetail implements Serializable {
    private static final long serialVersionUID = 6202449086386871465L;

    private int AttributeId;
    private String AttributeName;
    private List<AttrValue> Values;
    private String DefaultSKU;
    private long DefaultSKUID;
    /**
     * The annotation ties this field to the JSON key ProAttributes for fastjson; the initializer
     * creates a fresh empty list, so getProAttributes returns non-null unless a setter passes
     * null.
     */
    @JSONField(name = "ProAttributes")
    private List<ProAttribute> ProAttributes = new ArrayList<ProAttribute>();
    private int AllStock;
    private int LimitCount;
    /**
     * Price and MarketPrice are strings, so callers must parse them before any arithmetic; nothing
     * here checks their format.
     */
    private String Price;
    private String MarketPrice;
    private String SkuImage;

    public int getAttributeId() {
        return AttributeId;
    }

    public void setAttributeId(int attributeId) {
        AttributeId = attributeId;
    }

    public String getAttributeName() {
        return AttributeName;
    }

    public void setAttributeName(String attributeName) {
        AttributeName = attributeName;
    }

    public List<AttrValue> getValues() {
        return Values;
    }

    public void setValues(List<AttrValue> values) {
        Values = values;
    }

    public List<ProAttribute> getProAttributes() {
        return ProAttributes;
    }

    public void setProAttributes(List<ProAttribute> proAttributes) {
        ProAttributes = proAttributes;
    }

    public int getAllStock() {
        return AllStock;
    }

    public void setAllStock(int allStock) {
        AllStock = allStock;
    }

    public int getLimitCount() {
        return LimitCount;
    }

    public void setLimitCount(int limitCount) {
        LimitCount = limitCount;
    }

    public String getDefaultSKU() {
        return DefaultSKU;
    }

    public void setDefaultSKU(String defaultSKU) {
        DefaultSKU = defaultSKU;
    }

    /**
     * Static accessor that returns the constant serialization ID and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getDefaultSKUID() {
        return DefaultSKUID;
    }

    public void setDefaultSKUID(long defaultSKUID) {
        DefaultSKUID = defaultSKUID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getSkuImage() {
        return SkuImage;
    }

    public void setSkuImage(String skuImage) {
        SkuImage = skuImage;
    }


}
