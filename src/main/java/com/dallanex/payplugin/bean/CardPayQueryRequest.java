/*
 * Selects the card payment to look up by orderId alone.
 */
package com.dallanex.payplugin.bean;

/** 刷卡支付查询请求 */
public class CardPayQueryRequest extends BaseRequest {
	public String orderId;
}
