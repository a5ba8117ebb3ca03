/*
 * Serializable holder that ties a transfer id to a message id and a user id. ECTransferDB reads
 * and writes it as one row of ec_transfer, keyed on the transfer id.
 */
package com.obvolia.ecim.data;

import java.io.Serializable;

public class ECTransfer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String m_strUserId;

    private String m_strMsgId;//消息id

    private String m_strTransferId;//传输id

    public ECTransfer(String m_strUserId,String m_strMsgId,String m_strTransferId) {
        this.m_strUserId = m_strUserId;
        this.m_strMsgId = m_strMsgId;
        this.m_strTransferId = m_strTransferId;
    }
    /**
     * Leaves all three ids null; ECTransferDB.getTransfer fills them through the setters.
     */
    public ECTransfer(){}

    public String getUserId() {
        return m_strUserId;
    }

    public void setUserId(String m_strUserId) {
        this.m_strUserId = m_strUserId;
    }

    public String getMsgId() {
        return m_strMsgId;
    }

    public void setMsgId(String m_strMsgId) {
        this.m_strMsgId = m_strMsgId;
    }

    public String getTransferId() {
        return m_strTransferId;
    }

    public void setTransferId(String m_strTransferId) {
        this.m_strTransferId = m_strTransferId;
    }

    /**
     * Prints only the three ids, with no other fields.
     */
    @Override
    public String toString() {
        return "User [userId=" + m_strUserId + ", msgId="
                + m_strMsgId + ", transferId=" + m_strTransferId;
    }
}
