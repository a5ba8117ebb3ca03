/*
 * Plain data holder for one group, passed to ECClient.setGroup and received by its group
 * callbacks.
 */
package com.zalvatec.eclib;

public class ECGroupInfo {
	public String	m_strTitle;
	public String	m_strGroupNumber;
	public String	m_strGroupGuid;
	public String	m_strBoard;
	public String	m_strAdminNumber;
	public String	m_strMembers;
	public String	m_strNick;
	public long		m_lFlags;
	public long		m_lSettings;
}
