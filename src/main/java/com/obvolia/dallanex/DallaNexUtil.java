/*
 * Static helpers for the scan-pay screens: display names for pay type codes, order number
 * generation, date and amount formatting, and a shape check on payment codes. No state is kept
 * between calls; mkOrderNumber is the only method that also reads the clock and a random source.
 */
package com.obvolia.dallanex;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

// 扫码付公共utils
public class DallaNexUtil {
	
	final static private String TAG = "DallaNexUtil";
	
	/**
	 * Short pay type codes compared by getPayTypeName; WX and ZFB also have long forms that it
	 * accepts.
	 */
	final static public String WX = "WX";
	final static public String ZFB = "AL";
	final static public String JD = "JD";
	final static public String QQ = "QQ";
	final static public String CT = "CT";
	final static public String IC = "IC";
	final static public String YS = "YS";

    // 获取支付类型的名称
    static public String getPayTypeName(String payType) {
        // null gives an empty name, and an unrecognised code is returned unchanged, so callers
        // always get a displayable string.
        if (payType == null) {
            return "";
        }
        else if (payType.equals(DallaNexUtil.WX) || payType.equals("WEIXIN")) {
            return "微信支付";
        }
        else if (payType.equals(DallaNexUtil.ZFB) || payType.equals("ALIPAY")) {
            return "支付宝";
        }
        else if (payType.equals(DallaNexUtil.JD)) {
            return "京东支付";
        }
        else if (payType.equals(DallaNexUtil.QQ)) {
            return "QQ支付";
        }
        else if (payType.equals(DallaNexUtil.CT)) {
            return "银行CT卡";
        }
        else if (payType.equals(DallaNexUtil.IC)) {
            return "银行IC卡";
        }
        else if (payType.equals(DallaNexUtil.YS)) {
            return "银行卡闪付";
        }
        else if (payType.equals("CASH")) {
            return "现金";
        }
        else if (payType.equals("CUSTOMER_CARD")) {
            return "会员卡";
        }
        else if (payType.equals("POINTPAY")) {
            return "积分";
        }
        else if (payType.equals("CARDPAY")) {
            return "卡券支付";
        }
        else {
            return payType;
        }
    }

    // 生成流水号，规则：渠道前缀 + yyMMddHHmmss + 4位随机数
    static public String mkOrderNumber(String posType) {
        // The branches differ only in their two-digit prefix: "02" LIANDONG, "03" LAKALA, "91"
        // POINTPAY, "93" CARDPAY, "01" for anything else. The random part (int)(random*9000+1000)
        // always falls in 1000..9999, so every number has 2 + 12 + 4 = 18 characters. posType must
        // not be null.
        String number = null;
        if(posType.equals("LIANDONG")) {
            number =  "02" + new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date()) + ((int)(Math.random()*9000+1000));
        }
        else if(posType.equals("LAKALA")) {
            number =  "03" + new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date()) + ((int)(Math.random()*9000+1000));
        }
        else if(posType.equals("POINTPAY")){
            number =  "91" + new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date()) + ((int)(Math.random()*9000+1000));
        }
        else if(posType.equals("CARDPAY")){
            number =  "93" + new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date()) + ((int)(Math.random()*9000+1000));
        }
        else{
            number = "01" + new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date()) + ((int)(Math.random()*9000+1000));
        }
        return number;
    }

    static public String mkDateTime(String date, String time) {
        Log.i(TAG, "<mkDateTime> date=" + date + ", time=" + time);
        // Expects date as yyyyMMdd (8 chars) and time as HHmmss (6 chars) and only re-slices them
        // into "yyyy-MM-dd HH:mm:ss"; a null or any other length gives an empty string, and the
        // characters are not checked to be digits.
        if (date != null && time != null && date.length() == 8 && time.length() == 6) {
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            String hour = time.substring(0, 2);
            String min = time.substring(2, 4);
            String sec = time.substring(4, 6);
            return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
        }
        else {
            return "";
        }
    }
	//格式化金额 分 => 元
	static public String formatAmount(String amount){
		// Amount in fen: "1250" becomes 12.5 and prints as 12.50; a non-integer string makes
		// Integer.valueOf throw NumberFormatException.
		if(amount == null){
			return "";
		}
		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(Integer.valueOf(amount)/100.00);
	}
		//格式化金额 分 => 元
	static public String formatAmount(long amount){
		// Same fen-to-yuan conversion for a numeric amount: 7 becomes 0.07.
		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(amount/100.00);
	}

    // Format amount with two decimals
    static public String amountToString(double amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    static public boolean isWxpayCode(String payCode) {
        // Matches exactly 18 digits whose first two are 10 to 15, e.g. "134567890123456789"; a
        // 17-digit code or one containing letters fails.
        Pattern pattern = Pattern.compile("^1[0-5]\\d{16}$");
        return pattern.matcher(payCode).matches();
    }

    static public boolean isAlipayCode(String payCode) {
        return false;
    }
}
