/*
 * Error codes for refunds, each paired with a Chinese message in a map filled once when the class
 * loads.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** 退款错误码 */
public class UMRefundCode {
	/** 网络不可用 */
	public static final int NO_NETWORK = 60050030;
	/** 退款参数为空 */
	public static final int REQUEST_NULL = 60050001;
	/** 支付插件未绑定 */
	public static final int AIDL_NULL = 60050032;
	/** 调用支付插件失败 */
	public static final int REMOTE_ERROR = 60050033;
	/** 退款结果解析异常 */
	public static final int JSON_ERROR = 60050026;

	/**
	 * Public and mutable; get(code) returns null for any code not put here.
	 */
	public static HashMap<Integer, String> refundInfos = new HashMap<Integer, String>();
	static {
		refundInfos.put(NO_NETWORK, "网络不可用");
		refundInfos.put(REQUEST_NULL, "退款参数为空");
		refundInfos.put(AIDL_NULL, "支付插件未绑定");
		refundInfos.put(REMOTE_ERROR, "调用支付插件失败");
		refundInfos.put(JSON_ERROR, "退款结果解析异常");
	}
}
