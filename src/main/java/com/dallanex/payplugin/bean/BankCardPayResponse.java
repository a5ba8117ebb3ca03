/*
 * Parsed from JSON by FastJsonUtils in BankCardPayResultHandler, so field names must match the
 * JSON keys. The same type is passed to both UMBankCardPayCallback and UMCardPayQueryCallback.
 * When parsing fails, the handler fills only code and message.
 */
package com.dallanex.payplugin.bean;

/** 刷卡支付结果 */
public class BankCardPayResponse {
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
	public String unionPayMerId;
	public String unionPayPosId;
	public String uMerId;
	public String uPosId;
	public String bankName;
	public String account;
	public String cardExpiryDate;
	public String uPayTrace;
	public String batchId;
	public String resultCode;
	public String marketName;
	public String orgAmount;
	public String reduceAmt;
}
