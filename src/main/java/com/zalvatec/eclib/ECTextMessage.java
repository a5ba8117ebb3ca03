package com.zalvatec.eclib;

//文本消息
public class ECTextMessage {
	/**
	 * Delivered through onTextMessage. Sending text takes separate from, to and content strings
	 * instead.
	 */
	public String  m_strMsgId;    /* 消息id */
	public String  m_strMsgType;  /* 消息类型：文本 */
	public String  m_strFrom;     /* 发送方id */
	public String  m_strTo;       /* 接受方id */
	public String  m_strContent;  /* 文本内容 */
}
