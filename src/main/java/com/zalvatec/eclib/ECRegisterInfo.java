/*
 * Plain data holder with no logic for an account registration, passed to ECClient.register.
 */
package com.zalvatec.eclib;

public class ECRegisterInfo {
	public String	m_strName;
    public String	m_strId;
    public String	m_strPwd;
    public String	m_strMobile;
    public String	m_strEmail;
    public String	m_strMac;
    public long		m_lFlags;
    public long		m_lStatus;
}
