/*
 * Plain data holder that ECClient.onNewOrder receives alongside an ECCustomerInfo.
 */
package com.zalvatec.eclib;

public class ECOrderInfo {
	public String m_strOrderNumber;
    public String m_strRoom;
    public String m_strStation;
    public String m_strSubject;
    public long   m_lPrice;
    public long   m_tCommitAt;
}
