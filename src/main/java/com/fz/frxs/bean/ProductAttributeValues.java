/*
 * Holds one selectable attribute value for a product: its numeric id, display text, and two flags,
 * checked and visible, each read and written through plain getter and setter pairs.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class ProductAttributeValues implements Serializable {

	private int ValueID;
	private String ValueStr;
	private boolean IsChecked;
	private boolean Visiable;
	public int getValueID() {
		return ValueID;
	}
	public void setValueID(int valueID) {
		ValueID = valueID;
	}
	public String getValueStr() {
		return ValueStr;
	}
	public void setValueStr(String valueStr) {
		ValueStr = valueStr;
	}
	/**
	 * The getter name keeps the doubled "is" from the field IsChecked.
	 */
	public boolean isIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(boolean isChecked) {
		IsChecked = isChecked;
	}
	public boolean isVisiable() {
		return Visiable;
	}
	public void setVisiable(boolean visiable) {
		Visiable = visiable;
	}
	
	
	
}
