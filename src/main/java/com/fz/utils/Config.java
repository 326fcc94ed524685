/*
 * Holds shared constants: success and failure codes, a no-network code, and the key names for
 * status, message and data fields.
 */
package com.fz.utils;

public class Config {

	public static final String SUCCESS = "0";

	public static final String FAILURE = "1";

	/**
	 * 无网络时的系统处理码
	 */
	public static final int NETWORK_NULL = 0;

	/**
	 * 成功，失败标识
	 */
	public static final String STATUS = "flag";

	/**
	 * 返回的提示消息
	 */
	public static final String MSG = "msg";

	/**
	 * 获取到的数据
	 */
	public static final String DATA = "data";

}
