/*
 * Provides string helpers for money entry and display. They turn digit strings of hundredths into
 * two-decimal text, zero-pad amounts to 12 digits, and test for emptiness, treating the literal
 * "null" as empty too.
 */
package com.obvolia.lkl;

import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;

public class StringUtil {
    //将不含小数点的数字串按两位小数格式化为金额
    public static String unformatMount(String mount) {
        // "0.00" serves as both the fallback result and the decimal part of the format pattern.
        String d = getZeroNumber(2);
        int length = 2;

        double c = 1.0;

        // After two passes c is 0.01, as a floating-point approximation.
        for (int i = 0; i < length; i++) {
            c = c * 0.1;
        }
        if ("".equals(mount) || mount == null) {
            return d;
        } else {
            double a;
            try {
                // Non-numeric text, or a value outside the long range, throws here and returns
                // "0.00".
                a = Long.parseLong(mount);
            } catch (Exception e) {
                return d;
            }
            a = a * c;
            // Zero and negative values fall through to "0.00". For example, "1234" becomes 12.34,
            // which formats as "12.34".
            if (a > 0) {
                // The pattern "##0.00" keeps at least one integer digit and exactly two decimals.
                DecimalFormat df = new DecimalFormat("##" + d);// 格式化小数
                Log.i("ckh", "unformatMount == " + df.format(a));
                return df.format(a);// 返回的是String类型
            }
        }
        return d;
    }

    //字符串是否为空判断
    public static boolean isEmpty(String str) {
        // The literal string "null" also counts as empty.
        if (TextUtils.isEmpty(str) || str.equals("null") || str.equals(""))
            return true;
        else
            return false;
    }

    //格式化数字：去掉小数点并在前面补0至12位
    public static String formatMount(String mount) {
        if (!"".equals(mount) && mount != null) {
            // "12.34" becomes "1234", then "000000001234". The input needs exactly two decimals
            // for the result to be in hundredths. Null or empty input gives twelve zeros.
            mount = mount.replace(".", "");
            Log.i("ckh", "formatMount == " + addZeroForNum(mount, 12));
            return addZeroForNum(mount, 12);
        }
        return "000000000000";
    }

    // 不够位数的在前面补0，保留所需长度的字符串
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        // A string already at or above strLength is returned unchanged, not truncated.
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }


    //  生成指定小数位数的零值字符串，如 0.00
    public static String getZeroNumber(int length) {
        // Same logic as MyTextWatcher.getZeroNumber: 0 gives "0" and 2 gives "0.00".
        if (length == 0) {
            return "0";
        }
        String d = "0.";
        for (int i = 0; i < length; i++) {
            d += "0";
        }
        if ("0.".equals(d)) {
            d = "0";
        }
        return d;
    }
}
