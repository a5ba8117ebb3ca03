/*
 * M1CardCode has error codes for a keyType other than A or B and a blkNo outside 0 to 63.
 */
package com.dallanex.payplugin.bean;

/** M1卡寻卡、验证、读写请求 */
public class M1Request extends BaseRequest {
	public int blkNo;
	public int timeOut;
	public String writeInfo;
	public String keyType;
	public String keyAuth;
	public String serialNum;
}
