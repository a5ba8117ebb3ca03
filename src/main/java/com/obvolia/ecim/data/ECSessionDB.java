/*
 * Reads conversation summaries from rzyChatSessionV. getSessionList turns every row into an
 * ECChatSession via _getFieldData, and getPeerCodeList returns only the mpeercode column. Nothing
 * is written here.
 */
package com.obvolia.ecim.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ECSessionDB {
    private static final String TAG = "ECSessionDB";
    private ECDataManager m_dbm = null;
    /**
     * This order must match the indexes in _getFieldData, where maddat at position 8 is taken as
     * epoch milliseconds.
     */
    public static final String SELECT_FIELDS = "mfrom,mfromnick,mtokind,mpeer,mpeercode," +
            "mpeernick,mtype,mcontent,maddat";

    public ECSessionDB(ECDataManager dbm) {
        m_dbm = dbm;
    }
    protected ECChatSession _getFieldData(Cursor c)
    {
        ECChatSession sess = new ECChatSession();
        sess.m_strFrom = c.getString(0);
        sess.m_strFromNick = c.getString(1);
        sess.m_toKind = c.getInt(2);
        sess.m_strPeer = c.getString(3);
        sess.m_strPeerCode = c.getString(4);
        sess.m_strPeerNick = c.getString(5);
        sess.m_strMsgType = c.getString(6);
        sess.m_strContent = c.getString(7);
        sess.m_tAddAt = new Date(c.getLong(8));

        return sess;
    }

    /**
     * Returns sessions in whatever order the rows come back, since the query has no order by. The
     * list is empty when there are no rows.
     */
    public List<ECChatSession> getSessionList() {
        SQLiteDatabase db = m_dbm.getDatabase();
        List<ECChatSession> sessions = new LinkedList<ECChatSession>();
        Cursor c = db.rawQuery("select " + SELECT_FIELDS + " from rzyChatSessionV", null);
        while(c.moveToNext()) {
            ECChatSession sess = _getFieldData(c);
            sessions.add(sess);
        }
        c.close();
        return sessions;
    }

    /**
     * The codes returned here suit ECMessageDB.batchGetUnreadCounts, which counts unread messages
     * per peer code.
     */
    public List<String> getPeerCodeList() {
        SQLiteDatabase db = m_dbm.getDatabase();
        List<String> peerCodes = new LinkedList<String>();
        Cursor c = db.rawQuery("select " + "mpeercode" + " from  rzyChatSessionV" , null);
        if (c != null) {
            while(c.moveToNext()) {
                peerCodes.add(c.getString(0));
            }
            c.close();
        }
        return peerCodes;
    }
}
