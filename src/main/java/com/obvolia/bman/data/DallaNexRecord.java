/*
 * Holds one payment record as public fields. The no-argument constructor stamps the current date
 * and time. The two other constructors copy the result of a scan payment or a bank-card payment
 * from the plugin's response beans. The three updateCustomerInfo overloads then add order details
 * from a PayInfo, the customer from a CustomerInfo and the card from a CardInfo, in any order
 * after construction. Every instance also records the cashier that SettingService returns when it
 * is created.
 */
package com.obvolia.bman.data;

import com.zalvatec.rzypos.CardInfo;
import com.zalvatec.rzypos.CustomerInfo;
import com.zalvatec.rzypos.PayInfo;
import com.obvolia.bman.service.SettingService;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.ScanPayResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DallaNexRecord {

	public static final String JD = "JD";
	public static final String YS = "YS";
	public static final String QQ = "QQ";
	public static final String WX = "WX";
	public static final String ZFB = "AL";
	public static final String CT = "CT";
	public static final String IC = "IC";
	
	public long id;
	/**
	 * Field initializers run in every constructor, so each record gets the cashier that is current
	 * when it is built, whichever constructor is used.
	 */
	public String cashier = SettingService.getBmanUser();
	public String count_type;
	
	// scan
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
	
	// customer and card info
	public String ci_mobile;
	public String ci_number;
	public String ci_display;
	public long   ci_lAmount;
	public long   ci_lPoint;	
	public long   card_amount;
	public String card_code;
	public String card_title;
	// scan pos
	public String goodsName;
	
	// bank card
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
	
	/**
	 * Both stamps come from the device clock. At 14:05:09 platTime becomes "140509", and orderDate
	 * holds the day as eight digits, year first.
	 */
	public DallaNexRecord() {
		super();
		SimpleDateFormat dateFormat_day = new SimpleDateFormat("yyyyMMdd");
		orderDate     = dateFormat_day.format(new Date());
        SimpleDateFormat dateFormat_time = new SimpleDateFormat("HHmmss");
        platTime      = dateFormat_time.format(new Date());

	}
	
	/**
	 * Only the twelve scan fields are copied. The bank-card fields stay null, and the customer and
	 * card fields stay null or 0 until an updateCustomerInfo call fills them.
	 */
	public DallaNexRecord(ScanPayResponse response) {
		super();
		// scan
		code       = response.code;
		message    = response.message;
		orderId    = response.orderId;
		amount     = response.amount;
		payType    = response.payType;
		tradeNo    = response.tradeNo;
		// Date and time come from the response here, not from the clock as in the no-argument
		// constructor.
		orderDate  = response.orderDate;
		platTime   = response.platTime;
		payDay     = response.payDay;
		paySeq     = response.paySeq;
		coupAmount = response.coupAmount;
		payAmount  = response.payAmount;		
	}
	
	/**
	 * coupAmount and payAmount are not set by this constructor, so they stay null for bank-card
	 * records.
	 */
	public DallaNexRecord(BankCardPayResponse response) {
		super();
		// bank card
		code             = response.code;
		message          = response.message;
		orderId          = response.orderId;
		amount           = response.amount;
		payType          = response.payType;
		tradeNo          = response.tradeNo;
		orderDate        = response.orderDate;
		platTime         = response.platTime;
		payDay           = response.payDay;
		paySeq           = response.paySeq;
		unionPayMerId    = response.unionPayMerId;
		unionPayPosId    = response.unionPayPosId;
		uMerId           = response.uMerId;
		uPosId           = response.uPosId;
		bankName         = response.bankName;
		account          = response.account;
		cardExpiryDate   = response.cardExpiryDate;
		uPayTrace        = response.uPayTrace;
		batchId          = response.batchId;
		resultCode       = response.resultCode;
		marketName       = response.marketName;
		orgAmount        = response.orgAmount;
		reduceAmt        = response.reduceAmt;		
	}
	
	// scan pos
	public void updateCustomerInfo(PayInfo payInfo) {
		this.amount    = String.valueOf(payInfo.m_lAmount);
		this.orderId   = payInfo.m_strOutNumber;
		this.payType   = payInfo.m_strOutMethod;
		this.goodsName = payInfo.m_strSubject;
	}
	
	/**
	 * Copies the five member fields; the balance and points keep whatever numeric values
	 * CustomerInfo holds.
	 */
	public void updateCustomerInfo(CustomerInfo customerInfo) {
		ci_number  = customerInfo.m_strNumber;
		ci_display = customerInfo.m_strDisplay;
		ci_mobile  = customerInfo.m_strMobile;
		ci_lAmount = customerInfo.m_lAmount;
		ci_lPoint  = customerInfo.m_lPoint;
	}
	
	/**
	 * Card fields are independent of the customer fields, so either overload may be called alone.
	 */
	public void updateCustomerInfo(CardInfo cardInfo) {
		card_code   = cardInfo.m_strCode;
		card_title  = cardInfo.m_strTitle;
		card_amount = cardInfo.m_lAmount;		
	}
	
}
