/*
 * Plain data holder that ECClient.onNewOrder receives together with an ECOrderInfo.
 */
package com.zalvatec.eclib;

public class ECCustomerInfo {
	public String m_strMobile;
    public String m_strCard;
    public String m_strDisplay;
    public long   m_lPoint;
    public long   m_lAmount;
}
