/*
 * Two display helpers: one shortens a title and the other trims leading region parts off an
 * address.
 */
package com.fz.frxs.utils;

import android.text.TextUtils;

public class FrxsUtils {
	/**
	 * Drops everything up to the first "]" (else "】", else "}"), then keeps 8 characters plus
	 * "...". The sample in main leaves "法规的丧失的 " (7 characters) untruncated. A null title is
	 * caught and returned as null.
	 */
	public static String getTitle(String title){
		try {
			int index = title.indexOf("]");
			if(index == -1){
				index = title.indexOf("】");
			}
			if(index == -1){
				index = title.indexOf("}");
			}
			if(index != -1){
				title = title.substring(index + 1);
			}
			if(title.length()>8){
				title = title.substring(0, 8);
				title = title + "...";
			}
		} catch (Exception e) {
		}
		return title;
	}
	
	/** 按照规则切割字符串 */
	public static String cutString(String address) {
		String changeaddress = address;
		try {
			address = address.substring(address.indexOf("省") + 1);
			address = address.substring(address.indexOf("市") + 1);
			address = address.substring(address.indexOf("县") + 1);
		} catch (Exception e) {
		}
		
		changeaddress = TextUtils.isEmpty(address) ? changeaddress : address;
		return changeaddress;
	}
	
	public static void main(String[] args) {
		System.out.println(FrxsUtils.getTitle("示例商店【fsda s 】法规的丧失的 "));
	}
}
