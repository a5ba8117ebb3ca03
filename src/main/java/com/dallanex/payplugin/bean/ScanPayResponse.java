/*
 * Delivered to both UMScanPayCallback and UMScanQueryCallback; every amount is held as a string,
 * so callers convert before doing arithmetic.
 */
package com.dallanex.payplugin.bean;

/** 扫码支付结果 */
public class ScanPayResponse {
	public int code;
	public String message;
	public String orderId;
	public String amount;
	public String payType;
	public String tradeNo;
	public String orderDate;
	public String platTime;
	public String payDay;
	public String paySeq;
	public String coupAmount;
	public String payAmount;
}
