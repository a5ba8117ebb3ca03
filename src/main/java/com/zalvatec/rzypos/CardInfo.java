/*
 * Mutable public-field holder passed to RZYPosLib.ConsumeCard and CardPay.
 */
package com.zalvatec.rzypos;

public class CardInfo {
    public String m_strCode;
    public long m_lAmount;
    public String m_strRemark;
    public String m_strTitle;
    public String m_strError;
}
