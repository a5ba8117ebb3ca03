/*
 * Public fields filled by the caller; shared fields are inherited from BaseRequest.
 */
package com.dallanex.payplugin.bean;

/** 刷卡支付请求：金额（分）、商品及订单号 */
public class BankCardPayRequest extends BaseRequest {
	public String amount;
	public String goodsDescribe;
	public String orderId;
}
