package com.zalvatec.eclib;

//文件消息
public class ECFileMessage {
	public String  m_strMsgId;     /* 消息id */
	public String  m_strMsgType;   /* 消息类型：图片、音频、或视频 */
	public String  m_strFrom;      /* 发送方id */
	public String  m_strTo;        /* 接受方id */
	public String  m_strProvider;  /* 服务提供方id（qiniu、baidu...） */
	public String  m_strFileId;    /* 文件id */
	public String  m_strTitle;     /* 消息描述 */
	public String  m_strUrl;       /* 文件url */
	public long    m_lFileSize;    /* 文件大小 */
	public String  m_strFileName;  /* 文件名称 */
	public long    m_lDuration;    /* 播放时长(秒) */
	/**
	 * m_lThumbSize is stored apart from m_byThumbData. This class does not keep the two in
	 * agreement.
	 */
	public long    m_lThumbSize;   /* 缩略图大小 */
	public String  m_strThumbUrl;  /* 缩略图URL */
	public byte[]  m_byThumbData;  /* 缩略图内容 */
	
}
