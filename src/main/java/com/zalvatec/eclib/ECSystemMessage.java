/*
 * Plain data holder for one system message, received by ECClient.onSystemMessage.
 */
package com.zalvatec.eclib;

public class ECSystemMessage {
	public String	m_strMsgId;	 /* 消息id */
	public String	m_strFrom;   /* 发送方id */
	public String	m_strTo;     /* 接受方id */
	public String	m_strContent;			/* 消息内容 */
	public long		m_code;
    public long		m_level;
    public long		m_toKind;
}
