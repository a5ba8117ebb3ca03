/*
 * Shop-info result codes, plus a static map from each code to its Chinese message. The map is
 * filled once, when the class loads. Looking up a code that is not in the map returns null.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** 错误码 */
public class ShopInfoCode {
	/** 成功码 */
	public static final int GET_SUCCESS = 60112000;
	/** 绑定失败 */
	public static final int BIND_ERROR = 60114001;
	/** 获取商户信息解析异常  */
	public static final int JSON_ERROR = 60114002;
	/** 请检查是否安装了支付插件或是否为最新版  */
	public static final int CHECK_PLUGIN= 60114003;
	
	/**
	 * The map is public and can be changed, so every lookup sees changes that other code makes at
	 * runtime.
	 */
	public static HashMap<Integer, String> shopInfoCode = new HashMap<Integer, String>();
	static {
		shopInfoCode.put(GET_SUCCESS, "获取商户信息成功");
		shopInfoCode.put(BIND_ERROR, "绑定失败");
		shopInfoCode.put(JSON_ERROR, "获取商户信息解析异常");
		shopInfoCode.put(CHECK_PLUGIN, "请检查是否安装了支付插件或是否为最新版");
	}
	
}
