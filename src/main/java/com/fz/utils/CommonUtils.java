/*
 * Debounces clicks across the app: isFastDoubleClick compares the current time with one static
 * last-click timestamp and reports true for a call made less than 800 ms after the last accepted
 * one.
 */
package com.fz.utils;

public class CommonUtils {
	
	//声明静态私有变量
		private static long mLastClickTime;
	        
	    //定义常量,设定快速点击的间隔时间
	    private static int FAST_DOUBLE_CLICK_INTERVAL = 800;
	    
	/**
	 * 描述：快速点击判断
	 * 
	 * 返回：是否是快速点击
	 */
	public static boolean isFastDoubleClick() {
		
		//获取能当前点击系统的时间
		long time = System.currentTimeMillis();
		//与上次点击的间隔时间
		long timeD = time - mLastClickTime;
		
		//判断快速点击，第一次timeD肯定大于FAST_DOUBLE_CLICK_INTERVAL，所以走else
		if (0 < timeD && timeD < FAST_DOUBLE_CLICK_INTERVAL) {
			// Rejected clicks keep the old timestamp, so calls at 0, 500 and 900 ms after an
			// accepted click give false, true, false.
			return true;
		}else {
			
			//将当前时间给最后点击变量，方便与下次点击间隔判断
			mLastClickTime = time;
			
			return false;
		}
	}
}
