/*
 * Passed to UMM1CardCallBack on both success and error.
 */
package com.dallanex.payplugin.bean;

/** M1卡操作结果：卡序列号及读出的块数据 */
public class M1Response {
	public int code;
	public String message;
	public String serialNum;
	public String blockData;
}
