/*
 * Payment helpers: cent amounts to two-decimal strings, order numbers built from a payment-type
 * prefix, the current time and a random suffix, 14-digit timestamps to readable form, and payment
 * ids to Chinese display names. Each method is stateless and stands alone.
 */
package com.obvolia.bman.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**  
* 与支付相关的公共方法类    
*/ 
public class PayUtil {

	private final static String TAG = "PayUtil";
	
	/**  
	* 把以分为单位的金额转换成带2位小数的字符串
	* @return string    
	*/   
	public static String formatAmount(String money){
		if(money==null){
			return "";
		}
		DecimalFormat dF = new DecimalFormat("0.00");  
		// Integer.valueOf throws NumberFormatException for non-numeric text or values beyond int
		// range; e.g. "12345" becomes 123.45 and then "123.45".
		double amount = Integer.valueOf(money); 
		return dF.format(amount / 100);   
	} 
	
	public static String formatAmount(long money){
		DecimalFormat dF = new DecimalFormat("0.00");  
		double amount = money;
		// Dividing a double keeps the cents, e.g. 5 becomes "0.05" rather than "0.00".
		return dF.format(amount / 100);   
	} 
	
	/**  
	* 把double型的支付金额转换成字符串，带2位小数 
	* @return string    
	*/   
	public static String amountToString(double payAmt){
		DecimalFormat df = new DecimalFormat("0.00");  
		// Always shows two decimals, e.g. 12.5 becomes "12.50".
		return df.format(payAmt);
	}
	
	/**  
	* 交易订单号:2位支付类型前缀 + YYMMDDHHMMSS + 随机四位数
	* @param pay_id
	* @return string    
	*/   
	public static String mkOrderNumber(String pay_id){
		// Ids not listed keep the prefix "01"; a null pay_id throws NullPointerException at
		// equals.
		String str_master = "01";
		if(pay_id.equals("LIANDONG")){
			//联动支付
			str_master = "02";
		}
		else if(pay_id.equals("LAKALA")){
			//拉卡拉支付
			str_master = "03";			
		}
		else if(pay_id.equals("POINTPAY")){
			//积分支付
			str_master = "91";			
		}
		else if(pay_id.equals("CARDPAY")){
			//优惠券支付
			str_master = "93";			
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		// Math.random is in [0,1), so this gives 1000 to 9999, always four digits, making the
		// order number 2+12+4 = 18 characters.
		int rd = (int) (Math.random() * 9000) + 1000; // 产生1000到9999的随机数		
		String sOrderCode = str_master + sdf.format(new Date()) + rd;
		return sOrderCode;
	}
	
	/**  
	* 把时间格式"20161107165931"转为"2016-11-07 16:59:31"
	* @return string    
	*/   
	public static String mkDateTime(String time_stamp){
		Log.i(TAG, "<mkDateTime> time_stamp="+time_stamp);
		if(time_stamp == null){
			return "";
		}
		String sDatetime = "";
		// Any other length gives an empty string, e.g. "201611071659" returns "".
		if(time_stamp.length()==14){
			sDatetime = time_stamp.substring(0, 4) + "-" + time_stamp.substring(4, 6) + "-"
					+ time_stamp.substring(6, 8) + " " + time_stamp.substring(8, 10) + ":"
					+ time_stamp.substring(10, 12) + ":" + time_stamp.substring(12, 14);
		}
		return sDatetime;
	}
	
	
	/**  
	* 支付方法转中文 
	* @param  sPayId   CASH-现金,WEIXIN-微信,ALIPAY-支付宝
	* @return string    
	*/   
	public static String getPayMethodName(String sPayId){
		// Unmatched ids are returned unchanged; a null sPayId throws NullPointerException at
		// equals.
		String sName = sPayId;
		if(sPayId.equals("CUSTOMERPAY") || sPayId.equals("CUSTOMER_CARD")){
			sName = "会员卡";
		}
		else if(sPayId.equals("CASHCARDPAY")){
			sName = "代金券";			
		}
		else if(sPayId.equals("POINTPAY")){
			sName = "积分";			
		}
		else if(sPayId.equals("CASH")){
			sName = "现金";
		}
		else if(sPayId.equals("WEIXIN")){
			sName = "微信";			
		}
		else if(sPayId.equals("ALIPAY")){
			sName = "支付宝";			
		}
		else if(sPayId.equals("CARDPAY")){
			sName = "优惠券";			
		}
		return sName;
	}

	
}
