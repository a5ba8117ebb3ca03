/*
 * Error codes for card payment queries, each paired with a Chinese message in a lookup map that is
 * filled once when the class loads.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** 刷卡支付查询错误码 */
public class CardPayQueryCode {
	/** 网络不可用 */
	public static final int NO_NETWORK = 60040030;
	/** 查询参数为空 */
	public static final int REQUEST_NULL = 60040001;
	/** 支付插件未绑定 */
	public static final int AIDL_NULL = 60040032;
	/** 调用支付插件失败 */
	public static final int REMOTE_ERROR = -80020032;
	/** 查询结果解析异常 */
	public static final int JSON_ERROR = 60030043;

	/**
	 * Public, mutable and unsynchronized; get(code) returns null for any code not put here.
	 */
	public static HashMap<Integer, String> queryInfos = new HashMap<Integer, String>();
	static {
		queryInfos.put(NO_NETWORK, "网络不可用");
		queryInfos.put(REQUEST_NULL, "查询参数为空");
		queryInfos.put(AIDL_NULL, "支付插件未绑定");
		queryInfos.put(REMOTE_ERROR, "调用支付插件失败");
		queryInfos.put(JSON_ERROR, "查询结果解析异常");
	}
}
