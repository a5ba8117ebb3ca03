/*
 * Mutable public-field payment request passed to RZYPosLib's pay calls and to CustomerRecharge.
 */
package com.zalvatec.rzypos;

public class PayInfo {
    public String m_strSubject;
    public long m_lAmount;
    public long m_acid;
    public String m_strMethod;
    public String m_strOrderType;
    public String m_strAuthCode;
    public String m_strScanCode;
    public String m_strPwd;
    public String m_strOutMethod;
    public String m_strOutNumber;
}
