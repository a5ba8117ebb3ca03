/*
 * Plain data holder for one user account, passed to ECClient.setAccount and received by
 * onGetUserAns.
 */
package com.zalvatec.eclib;

public class ECUserInfo {
	public String	m_strName;
	public String	m_strCoin;
	public String	m_strNumber;
	public String	m_strMobile;
	public String	m_strEmail;
	public String	m_strRemark;
	public String	m_strGuid;
	public String	m_strAvatar;
	public long		m_status;
	public long		m_lFlags;
	public long		m_gender;
}
