/*
 * Selects the refund whose state is checked by orderId alone.
 */
package com.dallanex.payplugin.bean;

/** 退款状态查询请求 */
public class RefundQueryRequest extends BaseRequest {
	public String orderId;
}
