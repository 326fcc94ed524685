/*
 * Adds an int value id to ProductAttributeValues; the id stays 0 until it is set.
 */
package com.fz.frxs.bean;

/**
 * 属性值，IsChecked 记录在规格选择页是否选中；值名与选中状态同 ProductAttributeValues
 */
public class AttrValue extends ProductAttributeValues {
    private static final long serialVersionUID = 1L;
    private int ValuesId;

    public int getValuesId() {
        return ValuesId;
    }

    public void setValuesId(int valuesId) {
        ValuesId = valuesId;
    }
}
