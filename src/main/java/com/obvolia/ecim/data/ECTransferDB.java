/*
 * Persists ECTransfer records in ec_transfer, with transferId acting as the lookup key.
 * addTransfer inserts only when no row has that id, getTransfer reads one back, and setTransfer
 * rewrites the other two fields of an existing row.
 */
package com.obvolia.ecim.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ECTransferDB {
    private ECDataManager m_dbm = null;
    public ECTransferDB(ECDataManager dbm) {
        m_dbm = dbm;
    }
    /**
     * Columns are found by name because the query selects *. Returns null when no row matches. The
     * id is concatenated into a string, so a null id is searched as the text "null".
     */
    public ECTransfer getTransfer(String transferId) {
        ECTransfer transfer = new ECTransfer();

        SQLiteDatabase db = m_dbm.getDatabase();
        Cursor cursor = db.rawQuery("select * from ec_transfer where transferId=?", new String[]{""+transferId});
        if (cursor.moveToFirst()) {
            transfer.setTransferId(cursor.getString(cursor.getColumnIndex("transferId")));
            transfer.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
            transfer.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            return transfer;
        }
        return null;
    }
    /**
     * Returns false without writing when a row with this transferId already exists, and true after
     * inserting.
     */
    public boolean addTransfer(ECTransfer transfer) {
        SQLiteDatabase db = m_dbm.getDatabase();
        Cursor cursor = db.rawQuery("select id from  ec_transfer " +
                " where transferId=?", new String[]{""+transfer.getTransferId()});
        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        db.execSQL("insert into  ec_transfer " +
                        " (userId,msgId,transferId) values(?,?,?)",
                new Object[]{transfer.getUserId(), transfer.getMsgId(), transfer.getTransferId()});
        return true;
    }
    /**
     * Changes only a row that already has this transferId; if there is none, nothing is stored, so
     * new transfers must go through addTransfer.
     */
    public void setTransfer(ECTransfer transfer) {
        SQLiteDatabase db = m_dbm.getDatabase();
        db.execSQL("update  ec_transfer set userId=?,msgId=? where transferId=?",
                new Object[]{transfer.getUserId(), transfer.getMsgId(), transfer.getTransferId()});
    }
}
