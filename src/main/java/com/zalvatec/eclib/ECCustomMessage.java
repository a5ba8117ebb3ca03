/*
 * Plain data holder, without logic, for one custom message that ECClient.sendCustomMessage takes
 * and onCustomMessage receives.
 */
package com.zalvatec.eclib;

//自定义消息
public class ECCustomMessage {
	public String  m_strMsgId;     /* 消息id */
	public String  m_strFrom;      /* 发送方id */
	public String  m_strTo;        /* 接受方id */
    public String  m_strMime;      /* 内容类型（文本、json、xml） */
	public String  m_strCustomType;
	public String  m_strContent;   /* 可能是字符串三种格式，或为空，可用于简单数据 */
	public long    m_length;
	public byte[]  m_data;         /* 用于任意二进制数据 */
}
