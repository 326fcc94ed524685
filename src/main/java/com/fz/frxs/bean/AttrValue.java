package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * 属性值，IsChecked 记录在规格选择页是否选中
 */
public class AttrValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ValuesId;
    private String ValueStr;
    private boolean IsChecked;

    public int getValuesId() {
        return ValuesId;
    }

    public void setValuesId(int valuesId) {
        ValuesId = valuesId;
    }

    public String getValueStr() {
        return ValueStr;
    }

    public void setValueStr(String valueStr) {
        ValueStr = valueStr;
    }

    public boolean isIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        IsChecked = isChecked;
    }
}
