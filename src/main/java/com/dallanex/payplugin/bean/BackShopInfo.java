/*
 * Passed to UMShopInfoCallback; code and message report the outcome.
 */
package com.dallanex.payplugin.bean;

/** 商户信息 */
public class BackShopInfo {
	public int code;
	public String message;
	public String merId;
	public String merName;
	public String posId;
}
