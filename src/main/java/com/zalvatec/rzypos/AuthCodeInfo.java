/*
 * Mutable public-field holder passed to RZYPosLib.GenCustomerAuthCode alongside a CustomerInfo.
 */
package com.zalvatec.rzypos;

public class AuthCodeInfo {
    public long m_acid;
    public String m_strPurpose;
    public String m_strAuthCode;
    public String m_strError;
    public String m_strErrorCode;
    public String m_strDescription;
}
