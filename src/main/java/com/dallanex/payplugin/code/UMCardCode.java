/*
 * Error codes for card payments, each paired with a Chinese message in a map filled once when the
 * class loads.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** 刷卡支付错误码 */
public class UMCardCode {
	/** 网络不可用 */
	public static final int NO_NETWORK = 60020030;
	/** 请求参数为空 */
	public static final int REQUEST_NULL = 60020001;
	/** 支付插件未绑定 */
	public static final int AIDL_NULL = 60020031;
	/** 调用支付插件失败 */
	public static final int REMOTE_ERROR = 60020032;
	/** 支付结果解析异常 */
	public static final int JSON_ERROR = 60020043;

	/**
	 * BankCardPayResultHandler reads the JSON_ERROR message from here by its literal value
	 * 60020043.
	 */
	public static HashMap<Integer, String> cardInfos = new HashMap<Integer, String>();
	static {
		cardInfos.put(NO_NETWORK, "网络不可用");
		cardInfos.put(REQUEST_NULL, "请求参数为空");
		cardInfos.put(AIDL_NULL, "支付插件未绑定");
		cardInfos.put(REMOTE_ERROR, "调用支付插件失败");
		cardInfos.put(JSON_ERROR, "支付结果解析异常");
	}
}
