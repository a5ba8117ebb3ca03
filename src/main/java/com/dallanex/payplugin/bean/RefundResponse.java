/*
 * Holds the refund result that is returned to the caller: an error code and message, the merchant
 * and platform order data, the bank-side trace fields, and card details. copy fills it from a
 * RefundResponseIml.
 */
package com.dallanex.payplugin.bean;

/**
 * 退款响应
 *
 */
public class RefundResponse {
	
	/** 错误码 */
	public int code;
	
	/** 响应消息  */
	public String message;
	
	/** 商户订单号 */
	public String orderId;
	
	/** 金额 */
	public String amount;
	
	/** 平台订单 */
	public String tradeNo;
	
	/** 平台交易日期 */
	public String platDate;
	
	/** 平台交易时间 */
	public String platTime;
	
	/** 银联交易日期*/
	public String uPospDate;
	
	/** 银联交换时间*/
	public String uPospTime;
	
	/** 银联交换流水号*/
	public String paySeq;
	
	/** 银联商户号 */
	public String unionPayMerId;
	
	/** 银联终端号 */
	public String unionPayPosId;
	
	/** 修改条数*/
	public String modData;

	/** 修改时间 */
	public String modTime;
	
	/** 公司商户号 */
	public String uMerId;
	
	/** 公司终端号 */
	public String uPosId;
	
	/** 发卡机构名称 */
	public String bankName;
	
	/** 银行卡号 */
	public String account;
	
	/** 卡有效期 */
	public String cardExpiryDate;
	
	/** 银联交易流水号 */
	public String uPayTrace;
	
	/** 银联交易批次号*/
	public String batchId;
	
	/**
	 * Assigns each shared string field from iml by reference. code is never assigned here and
	 * keeps whatever value it already had, and iml.orderstate is not read.
	 */
	public void copy(RefundResponseIml iml){
		this.message = iml.message;
		this.orderId = iml.orderId;
		this.amount = iml.amount;
		this.tradeNo = iml.tradeNo;
		this.platDate = iml.platDate;
		this.platTime = iml.platTime;
		this.uPospDate = iml.uPospDate;
		this.uPospTime = iml.uPospTime;
		this.paySeq = iml.paySeq;
		this.unionPayMerId = iml.unionPayMerId;
		this.unionPayPosId = iml.unionPayPosId;
		this.uMerId = iml.uMerId;
		this.uPosId = iml.uPosId;
		this.bankName = iml.bankName;
		this.account = iml.account;
		this.cardExpiryDate = iml.cardExpiryDate;
		this.uPayTrace = iml.uPayTrace;
		this.batchId = iml.batchId;
		this.modData=iml.modData;
		this.modTime=iml.modTime;
	}

}
