/*
 * Stores and reads chat messages in the rzyChatMessage table through the database that
 * ECDataManager hands out. addPeer upserts a message keyed on its mguid, and uses isExistPeer to
 * choose between update and insert. Reads select the columns in SELECT_FIELDS and build
 * ECChatMessage objects with _getFieldData, so the order of that string and the index reads must
 * stay in step. Other methods count unread messages per peer code, mark messages read, and rename
 * a peer across its rows. No cursor or database handle is kept between calls.
 */
package com.obvolia.ecim.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvolia.ecim.utils.ECNumberUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECMessageDB {
    private static final String TAG = "MessageDB";
    private ECDataManager m_dbm = null;
    /**
     * This order fixes the cursor indexes read in _getFieldData: position 0 is mguid, 12 is
     * mcancel, and 32 and 33 are maddat and msendat. created_at and updated_at are selected but
     * never read back.
     */
    public static final String SELECT_FIELDS = "mguid,mtype,mcustomtype,mfrom,mfromnick,mfromdevice,mto,mtonick,mtokind,mpeer,mpeercode,mpeernick," +
            "mcancel,msend,mread,mstatus,mtitle,mmime,mstyle,mcontent," +
            "misfile,mfilename,mlocalfilename,mfolder,murl,mthumburl,msize,mduration,mprovider,mfileid,mresult,mkf,maddat,msendat,created_at,updated_at";

    public ECMessageDB(ECDataManager dbm)
    {
        m_dbm = dbm;
    }

    /**
     * Upserts msg by its message id: an existing row is updated in place, otherwise a full row is
     * inserted. The peer argument plays no part in either statement. Failures are logged and
     * swallowed, so callers get no sign when nothing was written.
     */
    public void addPeer(String peer, ECChatMessage msg)
    {
        try {
            Log.i(TAG,"send at=" + msg.formatAddAt());
            // Runs before the existence check and the binding, so any fields it sets on msg are
            // the ones written.
            msg.makePeer();

            SQLiteDatabase db = m_dbm.getDatabase();
            // The update leaves maddat, msendat and created_at as first stored; only the insert
            // writes them.
            if (isExistPeer(peer, msg.m_strMsgId)) {
                db.execSQL("update rzyChatMessage set mtype=?,mcustomtype=?,mfrom=?,mfromnick=?,mfromdevice=?,mto=?,mtonick=?,mtokind=?,mpeer=?,mpeercode=?,mpeernick=?," +
                                "mcancel=?,msend=?,mread=?,mstatus=?,mtitle=?,mmime=?,mstyle=?,mcontent=?," +
                                "misfile=?,mfilename=?,mlocalfilename=?,mfolder=?,murl=?,mthumburl=?,msize=?," +
                                "mduration=?,mprovider=?,mfileid=?,mresult=?,mkf=?,updated_at=? where mguid=?",
                        new Object[]{
                                msg.m_strMsgType, msg.m_strCustomType, msg.m_strFrom, msg.m_strFromNick, msg.m_strFromDevice, msg.m_strTo, msg.m_strToNick, msg.m_nTokind, msg.m_strPeer, msg.m_strPeerCode, msg.m_strPeerNick,
                            msg.m_isCancel ? 1 :0,
                            msg.m_isSend ? 1 : 0,
                            msg.m_isRead ? 1 : 0,
                            msg.m_nStatus,
                                msg.m_strTitle, msg.m_strMime, msg.m_strStyle, msg.m_strContent,
                            msg.m_isFile,msg.m_strFileName, msg.m_strLocalFilename, msg.m_strFolder, msg.m_strUrl,
                                msg.m_strThumbUrl, msg.m_lFileSize,msg.m_lDuration, msg.m_strProvider, msg.m_strFileId,
                            msg.m_nTransferResult, msg.m_isKF, msg.getUpdateTime(), msg.m_strMsgId});
            } else {
                // The 36 placeholders line up one-to-one with the column list. Adding a column
                // means adding it here, in the update, in SELECT_FIELDS and in _getFieldData.
                db.execSQL("insert into rzyChatMessage (mguid,mtype,mcustomtype,mfrom,mfromnick,mfromdevice,mto,mtonick,mtokind,mpeer,mpeercode,mpeernick," +
                                "mcancel,msend,mread,mstatus,mtitle,mmime,mstyle,mcontent," +
                                "misfile,mfilename,mlocalfilename,mfolder,murl,mthumburl,msize,mduration,mprovider,mfileid,mresult,mkf," +
                                "maddat,msendat,created_at,updated_at) values(?,?,?,?,?,?,?,?,?,?,?,?," +
                                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                                "?,?,?,?,?,?)",
                        new Object[]{
                            msg.m_strMsgId, msg.m_strMsgType, msg.m_strCustomType, msg.m_strFrom, msg.m_strFromNick, msg.m_strFromDevice, msg.m_strTo, msg.m_strToNick, msg.m_nTokind, msg.m_strPeer, msg.m_strPeerCode, msg.m_strPeerNick,
                            msg.m_isCancel ? 1 : 0, msg.m_isSend ? 1 : 0, msg.m_isRead ? 1 : 0, msg.m_nStatus, msg.m_strTitle, msg.m_strMime, msg.m_strStyle, msg.m_strContent,
                            msg.m_isFile, msg.m_strFileName, msg.m_strLocalFilename, msg.m_strFolder, msg.m_strUrl, msg.m_strThumbUrl, msg.m_lFileSize, msg.m_lDuration, msg.m_strProvider, msg.m_strFileId,
                            msg.m_nTransferResult, msg.m_isKF,
                            msg.getAddTime(), msg.getSendTime(), msg.getCreateTime(), msg.getUpdateTime()});
            }
        }catch (SQLException e) {
            Log.e(TAG,"execSQL failed:" + e.getMessage());
            e.printStackTrace();
        }catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Reports whether a row with this mguid exists; peer is not used. Returns false when the
     * cursor is null, when it has no row, or when the query throws.
     */
    public boolean isExistPeer(String peer, String guid)
    {
        try{
            SQLiteDatabase db = m_dbm.getDatabase();
            Cursor c = db.rawQuery("select id from rzyChatMessage where mguid=?", new String[]{String.valueOf(guid)});

            if (c != null)
            {
                if(c.moveToFirst()) {
                    c.close();
                    return true;
                }
                c.close();
            }
        } catch (Exception e) { e.printStackTrace();}
        return false;
    }

    /**
     * The caller must position c on a row selected with SELECT_FIELDS. Flag columns stored as
     * integers become booleans through ECNumberUnit.toBoolean, and the two times, held as epoch
     * milliseconds, become Date objects.
     */
    protected ECChatMessage _getFieldData(Cursor c)
    {
        ECChatMessage msg = new ECChatMessage();
        msg.m_strMsgId = c.getString(0);
        msg.m_strMsgType = c.getString(1);
        msg.m_strCustomType = c.getString(2);
        msg.m_strFrom = c.getString(3);
        msg.m_strFromNick = c.getString(4);
        msg.m_strFromDevice = c.getString(5);
        msg.m_strTo = c.getString(6);
        msg.m_strToNick = c.getString(7);
        msg.m_nTokind = c.getInt(8);
        msg.m_strPeer = c.getString(9);
        msg.m_strPeerCode = c.getString(10);
        msg.m_strPeerNick = c.getString(11);

        msg.m_isCancel = ECNumberUnit.toBoolean(c.getInt(12));
        msg.m_isSend = ECNumberUnit.toBoolean(c.getInt(13));
        msg.m_isRead = ECNumberUnit.toBoolean(c.getInt(14));
        msg.m_nStatus = c.getInt(15);
        msg.m_strTitle = c.getString(16);
        msg.m_strMime = c.getString(17);
        msg.m_strStyle = c.getString(18);
        msg.m_strContent = c.getString(19);
        msg.m_isFile = ECNumberUnit.toBoolean(c.getInt(20));
        msg.m_strFileName = c.getString(21);
        msg.m_strLocalFilename = c.getString(22);
        msg.m_strFolder = c.getString(23);
        msg.m_strUrl = c.getString(24);
        msg.m_strThumbUrl = c.getString(25);
        msg.m_lFileSize = c.getLong(26);
        msg.m_lDuration = c.getLong(27);
        msg.m_strProvider = c.getString(28);
        msg.m_strFileId = c.getString(29);
        msg.m_nTransferResult = c.getInt(30);
        msg.m_isKF = ECNumberUnit.toBoolean(c.getInt(31));
        msg.m_tAddAt = new Date(c.getLong(32)); msg.m_tSendAt = new Date(c.getLong(33));
        return msg;
    }

    /**
     * Returns the message with this mguid, or null if there is none. Database errors are not
     * caught here.
     */
    public ECChatMessage getMsgById(String msgId)
    {
        SQLiteDatabase db = m_dbm.getDatabase();
        ECChatMessage ret = null;

        Cursor c = db.rawQuery("select " + SELECT_FIELDS + " from rzyChatMessage where mguid=?", new String[]{String.valueOf(msgId)});
        if (c != null)
        {
            if(c.moveToFirst()) {
                ret = _getFieldData(c);
            }
            c.close();
        }
        return ret;
    }

    /**
     * Matches on msgId alone, exactly as getMsgById does; peer does not narrow the query.
     */
    public ECChatMessage getMsgByPeer(String peer, String msgId)
    {
        SQLiteDatabase db = m_dbm.getDatabase();
        ECChatMessage ret = null;

        Cursor c = db.rawQuery("select " + SELECT_FIELDS + " from rzyChatMessage where mguid=?", new String[]{String.valueOf(msgId)});
        if (c != null)
        {
            if(c.moveToFirst()) {
                ret = _getFieldData(c);
            }
            c.close();
        }
        return ret;
    }

    /**
     * page is 1-based: with pageSize 20, page 1 gives offset 0 and page 3 gives offset 40. Rows
     * come newest id first, so the offset counts back from the latest message. The list is then
     * reversed, so each page is returned oldest first.
     */
    public List<ECChatMessage> findByPeerCode(String peerCode, int page, int pageSize) {
        List<ECChatMessage> ret = new ArrayList<ECChatMessage>();
        SQLiteDatabase db = m_dbm.getDatabase();
        int offset = (page - 1) * pageSize;

        Cursor c = db.rawQuery("select " + SELECT_FIELDS + " from rzyChatMessage where mpeercode=?" +
                " order by id" + "  desc limit  " + offset + " , " + pageSize, new String[]{String.valueOf(peerCode)});
        if (c != null)
        {
            while(c.moveToNext()) {
                ECChatMessage msg = _getFieldData(c);
                ret.add(msg);
            }
            c.close();
        }
        Collections.reverse(ret);
        return ret;
    }
    /**
     * Counts this peer code's rows whose msend and mread flags are both 0. Returns 0 when the
     * cursor is null or has no row.
     */
    private int getUnreadCountByPeerCode(String peerCode) {
        int nRet = 0;
        SQLiteDatabase db = m_dbm.getDatabase();
        String sql = "select count(*) as count from rzyChatMessage where mpeercode=? "
                + " and msend = 0 and mread = 0";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(peerCode)});

        if (c != null) {
            if(c.moveToNext()) {
                // Reads the value through the "count" alias given in the query.
                nRet = c.getInt(c.getColumnIndex("count"));
            }
            Log.e(TAG, "find unread count of " + peerCode + "=" + nRet);
            c.close();
        }
        return nRet;
    }

    /**
     * Runs one count query per code. A repeated code just overwrites its own key with the same
     * value, and an empty list gives an empty map.
     */
    public Map<String,Integer> batchGetUnreadCounts(List<String> peerCodes) {
        Map<String,Integer> ret = new HashMap<String, Integer>();
        for (String peerCode: peerCodes) {
            ret.put(peerCode, getUnreadCountByPeerCode(peerCode));
        }
        return ret;
    }

    /**
     * Sets mread to 1 on every unread row of the peer code; rows already read are left out of the
     * update.
     */
    public void updateReadedByPeer(String peerCode) {
        SQLiteDatabase db = m_dbm.getDatabase();
        db.execSQL("update  rzyChatMessage set mread = 1 "
                        + " where mpeercode=? "
                        + " and mread = 0 ",
                new Object[]{peerCode});
    }

    /**
     * Same as the overload above, but limited to one message id within that peer code. Nothing
     * changes if the id belongs to another peer code.
     */
    public void updateReadedByPeer(String peerCode, String msgId) {
        SQLiteDatabase db = m_dbm.getDatabase();
        db.execSQL("update  rzyChatMessage set mread = 1 "
                        + " where mpeercode=? "
                        + " and mguid = ? and mread = 0 ",
                new Object[]{peerCode, msgId});
    }

    /**
     * Rewrites mpeernick on every stored message for the peer code, so older messages carry the
     * new nickname too.
     */
    public void UpdatePeer(String peerCode, String peerNick)
    {
        Log.i(TAG, "update peer:" + peerCode + ",nick=" + peerNick);
        SQLiteDatabase db = m_dbm.getDatabase();
        db.execSQL("update  rzyChatMessage set mpeernick = ? "
                         + " where mpeercode=? ", new Object[]{peerNick, peerCode});
    }
}
