/*
 * Error codes for M1 card operations, each paired with a Chinese message in a map filled once at
 * class load.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/** M1卡错误码 */
public class M1CardCode {
	/** 支付插件未绑定 */
	public static final int SERVICE_NULL = 60094013;
	/** 密码类型只能是A或B */
	public static final int KEY_TYPE_ERROR = 60094002;
	/** 块号只能是0到63 */
	public static final int BLOCK_ERROR = 60094003;
	/** 调用支付插件失败 */
	public static final int REMOTE_ERROR = 60094014;
	/** M1卡结果解析异常 */
	public static final int JSON_ERROR = 60094015;

	/**
	 * Keyed by the constants above, so m1Info.get(BLOCK_ERROR) gives the block-range message; an
	 * unknown code gives null.
	 */
	public static HashMap<Integer, String> m1Info = new HashMap<Integer, String>();
	static {
		m1Info.put(SERVICE_NULL, "支付插件未绑定");
		m1Info.put(KEY_TYPE_ERROR, "密码类型只能是A或B");
		m1Info.put(BLOCK_ERROR, "块号只能是0到63");
		m1Info.put(REMOTE_ERROR, "调用支付插件失败");
		m1Info.put(JSON_ERROR, "M1卡结果解析异常");
	}
}
