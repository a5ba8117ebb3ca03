/*
 * Holds one chat message with its sender, receiver, file transfer and timestamp fields, filled
 * from incoming library messages or user records. Both constructors call init, which sets default
 * flags and stamps every date with one creation time. The initReceive methods copy fields from a
 * text, file or system message. makePeer should run after the kind, send flag and from/to fields
 * are set, because it derives the conversation peer and code from them. The getters turn dates
 * into epoch milliseconds or a formatted string, giving 0 or an empty string when a date is null.
 */
package com.obvolia.ecim.data;

import com.zalvatec.eclib.ECFileMessage;
import com.zalvatec.eclib.ECSystemMessage;
import com.zalvatec.eclib.ECTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ECChatMessage
{
	/**
	 * FT_RESULT values go in m_nTransferResult; NONE is set both by init and by
	 * initReceiveFileMessage.
	 */
	public final static int FT_RESULT_NONE = 0;
	public final static int FT_RESULT_OK = 1;
	public final static int FT_RESULT_FAIL = 2;
	/**
	 * TOKIND values go in m_nTokind; makePeer treats only TOKIND_QUN apart and handles any other
	 * value as a one-to-one contact.
	 */
	public final static int TOKIND_CONTACT = 0;
	public final static int TOKIND_QUN = 1;

	public String m_strMsgId;								/* 消息id*/
	public String m_strMsgType;								/* 消息类型*/
	public String m_strFrom;								/* 发送方*/
	public String m_strFromNick;							/* 发送方昵称*/
	public String m_strFromDevice;							/* 发送终端*/
	public String m_strTo;									/* 接收方*/
	public String m_strToNick;								/* 接收方昵称*/
	public int m_nTokind;									/* 接收方类型*/
	public boolean m_isRead;								/* 是否阅读*/
	public boolean m_isFile;								/* 是否文件*/
	public String m_strTitle;								/* 标题*/
	public String m_strContent;								/* 内容*/
	public int m_nStatus;									/* 发送状态*/
	public Date m_tCreated;									/* 创建时间*/
	public Date m_tUpdated;									/* 更新时间*/
	public Date m_tAddAt;									/* 增加时间*/
	public Date m_tSendAt;									/* 发送时间*/
	public String m_strPeerCode;							/* 会话编码*/
	public String m_strPeer;								/* 会话用户*/
	public String m_strPeerNick;							/* 会话用户昵称*/
	public String m_strFileId;								/* 服务器ID*/
	public String m_strFileName;							/* 文件名称*/
	public long m_lFileSize;								/* 文件大小*/
	public long m_lDuration;								/* 持续时长*/
	public String m_strUrl;									/* 文件下载地址*/
	public String m_strThumbUrl;							/* 缩略图文件下载地址*/
	public String m_strProvider;							/* 文件所在云空间*/
	public String m_strMime;								/* 文件类型*/
	public String m_strLocalFilename; 						/* 本地文件*/
	public boolean m_isKF;								  	/* 为客服消息*/
	public boolean m_isCancel;								/* 是否撤回*/
	public boolean m_isSend;								/* 是否发件箱*/
	public String m_strStyle;								/* 样式*/
	public String m_strFolder;								/* 目录 */
	public int m_nTransferResult;						  	/* 传输结果*/
	public String m_strCustomType;							/* 自定义类型*/
	public ECChatMessage()
	{
		init();
	}
	public ECChatMessage(String strMsgId, String strMsgType)
	{
		init();
		m_strMsgId = strMsgId;
		m_strMsgType = strMsgType;
	}

	/**
	 * All four date fields end up pointing at the same Date object, so changing that object in
	 * place through one field changes all of them.
	 */
	public void init()
	{
		m_nTokind = TOKIND_CONTACT;
		m_isCancel = false;
		m_isSend = false;
		m_isRead = false;
		m_nStatus = 0;
		m_lFileSize = 0;
		m_lDuration = 0;
		m_isFile = false;
		m_isKF = false;
		m_nTransferResult = FT_RESULT_NONE;
		m_tCreated = new Date();
		m_tAddAt = m_tUpdated = m_tSendAt = m_tCreated;
	}

	/**
	 * Only sender, receiver, content and the unread flag are set; the kind is forced to contact
	 * whatever it was, and the other fields keep their earlier values.
	 */
	public void initReceiveTextMessage(ECTextMessage msg)
	{
		m_strFrom = msg.m_strFrom;
		m_strTo = msg.m_strTo;
		m_nTokind = TOKIND_CONTACT;
		m_strContent = msg.m_strContent;
		m_isRead = false;
	}
	public void initReceiveFileMessage(ECFileMessage msg)
	{
		m_strFrom = msg.m_strFrom;
		m_strTo = msg.m_strTo;
		m_nTokind = TOKIND_CONTACT;
		m_strTitle = msg.m_strTitle;
		// Content is a fixed prefix joined to the file name; a null name gives the text null after
		// the prefix.
		m_strContent = "收到文件"+msg.m_strFileName;
		m_isRead = false;
		m_strProvider = msg.m_strProvider;
		m_strFileId = msg.m_strFileId;
		m_strFileName = msg.m_strFileName;
		m_lFileSize = msg.m_lFileSize;
		m_lDuration = msg.m_lDuration;
		m_strUrl = msg.m_strUrl;
		m_strThumbUrl = msg.m_strThumbUrl;
		// With an empty local name and a folder such as dl set, getLocalFile returns dl/ with
		// nothing after the slash.
		m_strLocalFilename = "";
		m_nTransferResult = FT_RESULT_NONE;
	}

	public void initReceiveSystemMessage(ECSystemMessage msg)
	{
		m_strFrom = msg.m_strFrom;
		m_strFromNick = "系统通知";
		m_strTo = msg.m_strTo;
		// Unlike the text and file paths, the kind comes from the library message, so a system
		// message can be marked as a group message.
		m_nTokind = (int) msg.m_toKind;
		m_strContent = msg.m_strContent;
		m_isRead = false;
	}

	public void setFromContact(ECUser u)
	{
		m_strFrom = u.m_strNumber;
		m_strFromNick = u.m_strNick;
		m_strFromDevice = u.m_strDevice;
	}
	public void setToContact(ECUser u)
	{
		m_strTo = u.m_strNumber;
		m_strToNick = u.m_strNick;
	}

	/**
	 * A group message keys on the receiver with prefix G, a sent contact message on the receiver
	 * with prefix C, and a received one on the sender with prefix C; a received message from 1001
	 * gives C1001, a group message to 2001 gives G2001.
	 */
	public void makePeer()
	{
		if (m_nTokind == TOKIND_QUN)
		{
			m_strPeer = m_strTo;
			m_strPeerNick = m_strToNick;
			m_strPeerCode = "G"+m_strTo;
		}

		else if (m_isSend)
		{
			m_strPeer = m_strTo;
			m_strPeerNick = m_strToNick;
			m_strPeerCode = "C"+m_strTo;
		}
		else
		{
			m_strPeer = m_strFrom;
			m_strPeerNick = m_strFromNick;
			m_strPeerCode = "C"+m_strFrom;
		}
	}

	public String formatAddAt()
	{
		if(m_tAddAt!=null)
		{
			// A fresh formatter is built on each call because SimpleDateFormat is not thread-safe;
			// it uses the default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(m_tAddAt);
		}
		else
			return "";
	}

	public long getAddTime()
	{
		if(m_tAddAt!=null)
			return m_tAddAt.getTime();
		else
			return 0L;
	}

	public long getSendTime()
	{
		if(m_tSendAt!=null)
			return m_tSendAt.getTime();
		else
			return 0L;
	}

	public long getCreateTime()
	{
		if(m_tCreated!=null)
			return m_tCreated.getTime();
		else
			return 0L;
	}
	public long getUpdateTime()
	{
		if(m_tUpdated!=null)
			return m_tUpdated.getTime();
		else
			return 0L;
	}

	public String getLocalFile()
	{
		// A null or empty folder returns the bare name; otherwise folder and name are joined with
		// a slash, so dl and a.png give dl/a.png.
		if(m_strFolder == null || m_strFolder.isEmpty())
			return m_strLocalFilename;
		else
			return m_strFolder+"/"+m_strLocalFilename;
	}
	/**
	 * Only the name changes; m_strFolder is left as it was.
	 */
	public void setLocalFile(String strFile)
	{
		m_strLocalFilename = strFile;
	}
}
