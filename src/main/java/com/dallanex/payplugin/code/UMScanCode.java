/*
 * Error codes for both scan payment and scan query, paired with Chinese messages in one map filled
 * once when the class loads. Payment and query codes have distinct values, so they can share that
 * map.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** 扫码支付及查询错误码 */
public class UMScanCode {
	/** 网络不可用 */
	public static final int NO_NETWORK = 60010012;
	/** 支付参数或付款码为空 */
	public static final int REQUEST_NULL = 60010001;
	/** 支付插件未绑定 */
	public static final int AIDL_NULL = 60010009;
	/** 调用支付插件失败 */
	public static final int PAY_REMOTE_ERROR = 60010011;
	/** 支付结果解析异常 */
	public static final int PAY_JSON_ERROR = 60010013;
	/** 查询参数为空 */
	public static final int QUERY_REQUEST_NULL = 60030014;
	/** 调用支付插件查询失败 */
	public static final int QUERY_REMOTE_ERROR = 60030015;
	/** 查询结果解析异常 */
	public static final int QUERY_JSON_ERROR = 60030043;

	/**
	 * Public, mutable and unsynchronized; get(code) returns null for any code not put here, for
	 * example a card payment code.
	 */
	public static HashMap<Integer, String> scanInfos = new HashMap<Integer, String>();
	static {
		scanInfos.put(NO_NETWORK, "网络不可用");
		scanInfos.put(REQUEST_NULL, "支付参数或付款码为空");
		scanInfos.put(AIDL_NULL, "支付插件未绑定");
		scanInfos.put(PAY_REMOTE_ERROR, "调用支付插件失败");
		scanInfos.put(PAY_JSON_ERROR, "支付结果解析异常");
		scanInfos.put(QUERY_REQUEST_NULL, "查询参数为空");
		scanInfos.put(QUERY_REMOTE_ERROR, "调用支付插件查询失败");
		scanInfos.put(QUERY_JSON_ERROR, "查询结果解析异常");
	}
}
