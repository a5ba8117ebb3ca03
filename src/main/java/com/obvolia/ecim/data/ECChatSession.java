/*
 * Summarizes a conversation from one message for display: the message constructor copies the
 * sender, kind, content, time and peer fields, and getPeerDisplay builds the label shown for the
 * peer.
 */
package com.obvolia.ecim.data;

import java.util.Date;

public class ECChatSession
{
    public String m_strFrom;						/* 原消息发送方*/
    public String m_strFromNick; 					/* 原消息发送方昵称*/
    public int m_toKind;							/* 原消息接收方类型*/
    public String m_strMsgType;						/* 消息类型*/
    public String m_strContent;						/* 内容*/
    public Date m_tAddAt;							/* 增加时间*/
    public String m_strPeerCode;					/* 会话编码*/
    public String m_strPeer;						/* 会话用户*/
    public String m_strPeerNick;					/* 会话用户昵称*/

    public ECChatSession()
    {
        init();
    }
    /**
     * Peer fields are copied as they are at this moment, so unless makePeer already ran on msg
     * they stay null here.
     */
    public ECChatSession(ECChatMessage msg)
    {
        m_strFrom = msg.m_strFrom;
        m_strFromNick = msg.m_strFromNick;
        m_strPeer = msg.m_strPeer;
        m_strPeerCode = msg.m_strPeerCode;
        m_strPeerNick = msg.m_strPeerNick;
        m_toKind = msg.m_nTokind;
        m_strMsgType = msg.m_strMsgType;
        m_strContent = msg.m_strContent;
        m_tAddAt = msg.m_tAddAt;
    }
    public void init()
    {
        m_toKind = ECChatMessage.TOKIND_CONTACT;
    }
    /**
     * A peer equal to 99 gets a fixed label; otherwise nick and peer are combined, so Ann and 1001
     * give Ann(1001), falling back to the bare peer when the nick is null or empty. With no peer
     * the nick is used, or an empty string, so null is never returned.
     */
    public String getPeerDisplay()
    {
        String result;

        if(m_strPeer!=null) {
            if(m_strPeer.compareTo("99")==0) {
                result = "系统通知";
            }else {
                if(m_strPeerNick!=null) {
                    if(m_strPeerNick.isEmpty())
                        result = m_strPeer;
                    else
                        result = m_strPeerNick+"("+m_strPeer+")";
                }
                else {
                    result = m_strPeer;
                }
            }
        } else {
            result = m_strPeerNick;
            if (result == null)
                result = "";
        }
        return result;
    }
}
