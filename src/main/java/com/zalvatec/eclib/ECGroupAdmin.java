/*
 * Plain data holder that ECClient.onGiveGroupAdmin receives; it has no logic.
 */
package com.zalvatec.eclib;

public class ECGroupAdmin {
	public String	m_strGroupNumber;
	public String	m_strInviter;
	public String	m_strInviterNumber;
}
