/*
 * Mutable public-field holder taken by RZYPosLib's customer query, pay, recharge, auth-code and
 * point calls.
 */
package com.zalvatec.rzypos;

public class CustomerInfo {
    public String m_strNumber;
    public String m_strDisplay;
    public long m_lAmount;
    public long m_lPoint;
    public String m_strMobile;
    public String m_strAddress;
    public String m_strError;
}
