/*
 * Static JNI entry points into the native library: each operation is a static native method that
 * takes mutable info objects and returns a long status code. The static block loads the library
 * when the class is first initialized. If loading fails, the error is logged through the rzypos
 * Logger and the process exits. LoginActivity calls Logout and then Login on this class and treats
 * a 0 return as success, after which it reads the CashierInfo fields it did not set.
 */
package com.zalvatec.rzypos;

import android.util.Log;

import com.zalvatec.rzypos.log.Logger;

public class RZYPosLib {
    /**
     * Each constant's value is the part of its name after the group prefix, e.g. PAY_METHOD_CASH
     * is "CASH"; POS_TYPE_COMMON and ORDER_TYPE_COMMON share the value "COMMON", so the string
     * alone does not tell the groups apart.
     */
    public final static String POS_TYPE_COMMON = "COMMON";
    public final static String POS_TYPE_LIANDONG = "LIANDONG";
    public final static String POS_TYPE_LAKALA = "LAKALA";
    public final static String POS_TYPE_WINDOWS = "WINDOWS";
    public final static String POS_TYPE_ANDROID = "ANDROID";

    public final static String PAY_METHOD_CASH = "CASH";
    public final static String PAY_METHOD_CARDPAY = "CARDPAY";
    public final static String PAY_METHOD_CUSTOMERPAY = "CUSTOMERPAY";
    public final static String PAY_METHOD_CASHCARDPAY = "CASHCARDPAY";
    public final static String PAY_METHOD_POS = "POS";
    public final static String PAY_METHOD_POINTPAY = "POINTPAY";
    public final static String PAY_METHOD_ALIPAY = "ALIPAY";
    public final static String PAY_METHOD_WEIXIN = "WEIXIN";
    public final static String PAY_METHOD_TRANSFER = "TRANSFER";
    public final static String PAY_METHOD_UNIONPAY = "UNIONPAY";

    public final static String ORDER_TYPE_COMMON = "COMMON";
    public final static String ORDER_TYPE_RECHARGE = "RECHARGE";

    public final static String AUTH_CODE_PURPOSE_PAY = "PAY";
    public final static String AUTH_CODE_PURPOSE_SIGNUP = "SIGNUP";

    /**
     * Calling any of these first initializes the class and runs the static block, so the library
     * is loaded before the first native call.
     */
    public static native void SetApiServer(String strApiServer);
    public static native void SetAppid(String strAppid);
    public static native void SetDevice(String strMchid, String strHmac);
    public static native long Initialize();
    public static native void Cleanup();
    public static native long Login(CashierInfo cashier_info);
    public static native void Logout();
    public static native long QueryConfig(CashierInfo cashier_info);
    public static native long QueryCustomer(CustomerInfo customer_info);
    public static native long ConsumeCard(CardInfo card_info);
    public static native long CashPay(CustomerInfo customer_info, PayInfo pay_info, OrderProductInfo[] op_info);
    public static native long CardPay(CustomerInfo customer_info, CardInfo card_info, PayInfo pay_info, OrderProductInfo[] op_info);
    public static native long CustomerPay(CustomerInfo customer_info, PayInfo pay_info, OrderProductInfo[] op_info);
    public static native long CustomerRecharge(CustomerInfo customer_info, PayInfo pay_info);
    public static native long GenCustomerAuthCode(CustomerInfo customer_info, AuthCodeInfo auth_code_info);
    public static native long ScanPay(CustomerInfo customer_info, PayInfo pay_info, OrderProductInfo[] op_info);
    public static native long AddPoint(CustomerInfo customer_info, long lPoint);
    public static native long ReducePoint(CustomerInfo customer_info, long lPoint);

    static {
        try {
            // On Android this looks up librzypos-2.3.so in the app's native library path.
            System.loadLibrary("rzypos-2.3");
        }
        catch (UnsatisfiedLinkError linkerr) {
            Logger.log(Log.ERROR, "librzypos","Native library failed to load. " + linkerr);
            // A missing library ends the whole process with status 1 instead of throwing to the
            // caller.
            System.exit(1);
        }
    }
}
