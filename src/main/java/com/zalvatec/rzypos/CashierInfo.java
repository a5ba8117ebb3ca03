/*
 * Mutable public-field record passed to RZYPosLib.Login and QueryConfig. Before Login,
 * LoginActivity fills only m_strUser and m_strPassword; after a 0 return it logs the other fields
 * and passes the object to MyApp.setCashierInfo.
 */
package com.zalvatec.rzypos;

public class CashierInfo {
    /**
     * Built by LoginActivity as account@appid.
     */
    public String m_strUser;
    public String m_strPassword;
    public String m_strAppid;
    public String m_strBusinessAccount;
    public String m_strBusinessDisplay;
    public String m_strName;
    public String m_strNumber;
    public String m_strStationName;
    public String m_strStationDisplay;
    public String m_strPosType;
    public boolean m_bEnablePosPay;
    public boolean m_bEnableScanPay;
    public boolean m_bEnableAlipay;
    public boolean m_bEnableWxpay;
    public boolean m_bEnableCustomerPay;
    public boolean m_bEnableAuthCode;
    public String m_strMobile;
    public String m_strPhone;
    public String m_strAddress;
    public String m_strMsgNumber;
    public String m_strError;
    public boolean m_bLoginMsvr;
    public boolean m_bRecvOnline;
    public boolean m_bPrintOnline;
    public String m_strWeixinQRCode;
}
