/*
 * One order line; arrays of it go to RZYPosLib's four pay calls.
 */
package com.zalvatec.rzypos;

public class OrderProductInfo {
    public String m_strGuid;
    public String m_strAttribute;
    public long m_lCount;
    public long m_lPrice;
}
