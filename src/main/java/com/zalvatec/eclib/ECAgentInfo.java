/*
 * Plain data holder passed to ECClient's onAcdLoginAns and onAcdStatusNotify callbacks.
 */
package com.zalvatec.eclib;

public class ECAgentInfo {
	public String	m_strAcdGroup;
	public long		m_nOnlineStatus;
	public long		m_nWorkStatus;
	public long		m_nWaitClients;
}
