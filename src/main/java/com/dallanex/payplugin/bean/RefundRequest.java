/*
 * Implements Serializable, so it can be stored as a Serializable extra in an Intent or Bundle.
 */
package com.dallanex.payplugin.bean;

import java.io.Serializable;

/** 退款请求：原订单的日期、金额、订单号、交易号及支付类型 */
public class RefundRequest extends BaseRequest implements Serializable {
	public String orderDate;
	public String amount;
	public String orderId;
	public String tradeNo;
	public String payType;
}
