/*
 * Used for both paying and querying by scan; UMScanCode has REQUEST_NULL for missing parameters or
 * payment code.
 */
package com.dallanex.payplugin.bean;

/** 扫码支付及扫码查询请求：金额（分）、付款码、商品及订单号 */
public class ScanPayRequest extends BaseRequest {
	public String amount;
	public String mediaNo;
	public String goodsDescribe;
	public String goodsInfo;
	public String orderId;
	public String payType;
}
