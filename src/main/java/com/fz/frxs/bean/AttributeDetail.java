/*
 * Pairs an attribute id with the id of the value chosen for it; both are ints that stay 0 until
 * set, and the class is Serializable so it can be put in an Intent.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * 子商品的一个属性及其取值
 */
public class AttributeDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private int AttributeId;
    private int ValuesId;

    public int getAttributeId() {
        return AttributeId;
    }

    public void setAttributeId(int attributeId) {
        AttributeId = attributeId;
    }

    public int getValuesId() {
        return ValuesId;
    }

    public void setValuesId(int valuesId) {
        ValuesId = valuesId;
    }
}
