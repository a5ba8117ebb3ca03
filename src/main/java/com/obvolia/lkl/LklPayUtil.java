/*
 * Provides stateless payment helpers: they map pay type codes to Chinese names, build order
 * numbers, reformat 14-digit timestamps and format cent amounts with two decimals. Each formatter
 * is created anew per call.
 */
package com.obvolia.lkl;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// 支付相关的公用函数
public class LklPayUtil {
    private static final String TAG = "LklPayUtil";

    /**
     * Codes not listed come back unchanged, so an unknown type displays as its raw code; null
     * gives "".
     */
    public static String getPayTypeName(String payTypeStr) {
        if (payTypeStr == null) return "";
        if (payTypeStr.equals("0")) {
            payTypeStr = "银行卡";
        } else if (payTypeStr.equals("1")) {
            payTypeStr = "微信支付";
        } else if (payTypeStr.equals("2")) {
            payTypeStr = "支付宝";
        } else if (payTypeStr.equals("3")) {
            payTypeStr = "银联钱包";
        } else if (payTypeStr.equals("4")) {
            payTypeStr = "百度钱包";
        } else if (payTypeStr.equals("5")) {
            payTypeStr = "京东钱包";
        } else if (payTypeStr.equals("6")) {
            payTypeStr = "拉卡拉钱包";
        } else if (payTypeStr.equals("CASH")) {
            payTypeStr = "现金";
        } else if (payTypeStr.equals("CUSTOMER_CARD")) {
            payTypeStr = "会员卡";
        } else if (payTypeStr.equals("POINTPAY")) {
            payTypeStr = "积分";
        } else if (payTypeStr.equals("CARDPAY")) {
            payTypeStr = "卡券支付";
        }
        return payTypeStr;
    }
    // 订单号：2位前缀 + yyMMddHHmmss + 4位随机数
    // LIANDONG: 02, LAKALA: 03, POINTPAY: 91, CARDPAY: 93, 其他: 01
    public static String mkOrderNumber(final String payTypeStr) {
        // Any type not listed below keeps prefix "01". A null payTypeStr throws at the first
        // equals.
        String ret = "01";
        if (payTypeStr.equals("LIANDONG")) {
            ret = "02";
        } else if (payTypeStr.equals("LAKALA")) {
            ret = "03";
        }else if (payTypeStr.equals("POINTPAY")) {
            ret = "91";
        }else if (payTypeStr.equals("CARDPAY")) {
            ret = "93";
        }
        // Formats the current time in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        // Math.random() is in [0,1), so the product is 0 to 8999 and adding 1000 gives 1000 to
        // 9999. That is always four digits, making every number 2+12+4 = 18 characters.
        int randomInt = (int)(Math.random() * 9000) + 1000;  // 1000 ~ 9999
        ret += format.format(new Date()) + randomInt;
        return ret;
    }

    // 转换时间格式  yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss
    public static String mkDateTime(final String time_stamp) {
        Log.i(TAG, "<mkDateTime> time_stamp=" + time_stamp);
        if (time_stamp == null) return "";
        String ret = "";  // return string
        // Only an exact length of 14 is converted. For example, an 8-character input returns "",
        // not a partial date.
        if (time_stamp.length() == 14) {
            ret = time_stamp.substring(0, 4) + "-";
            ret += time_stamp.substring(4, 6) + "-";
            ret += time_stamp.substring(6, 8) + " ";
            ret += time_stamp.substring(8, 10) + ":";
            ret += time_stamp.substring(10, 12) + ":";
            ret += time_stamp.substring(12, 14);
        }
        return ret;
    }

    public static String formatAmount(String amt) {
        if (amt == null) return "";
        DecimalFormat df = new DecimalFormat("0.00");
        // amt is in cents: "1234" gives "12.34" and "5" gives "0.05". A non-numeric string throws
        // NumberFormatException.
        return df.format(Integer.valueOf(amt) / 100.0);
    }
    public static String formatAmount(long amt) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Same cents-to-units conversion for a long; -5 gives "-0.05".
        return df.format(amt / 100.0);
    }
    public static String amountToString(double amt) {
        // The input is already in whole units, so 12.3 gives "12.30". DecimalFormat rounds
        // half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amt);
    }
}
