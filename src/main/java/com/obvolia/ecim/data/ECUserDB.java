/*
 * Stores and reads contact rows of the rzyContact table through the database that ECDataManager
 * supplies, converting between rows and ECUser objects. Every read that builds users selects
 * SELECT_FIELDS and hands each cursor row to _getFieldData, so the index-based reads depend on
 * that constant's column order. Writes either insert a full row or update a chosen subset of
 * columns keyed by cnumber, and addContact can route to setContactInfoByNumber when the number
 * already exists. Most write methods catch and log failures, while the two delete methods let
 * exceptions reach the caller.
 */
package com.obvolia.ecim.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvolia.ecim.adapter.ECContactList;
import com.obvolia.ecim.utils.ECNumberUnit;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ECUserDB {
	private static final String TAG = "ECUserDB";
	
	/**
	 * Column order here must match the indexes used in _getFieldData; created_at and updated_at
	 * are selected as columns 19 and 20 but never read back.
	 */
	public static final String SELECT_FIELDS = "cnumber,cguid,cuserName,cnick,cgender,cage,cavatar,csign,cbirth,cemail,cmobile,ccoin,cfax,csip,cstatus,conline,cdevice,cfriend,clatest,created_at,updated_at";
	
	private ECDataManager m_dbm = null;
	
	public ECUserDB(ECDataManager dbm) {
		m_dbm = dbm;
	}
	
	/**
	 * Builds an ECUser from the cursor's current row, which must come from a query selecting
	 * SELECT_FIELDS in that order; integer flag columns 15, 17 and 18 are turned into booleans by
	 * ECNumberUnit.toBoolean.
	 */
	protected ECUser _getFieldData(Cursor cursor) {
		ECUser data = new ECUser();
		data.m_strNumber = cursor.getString(0);
		data.m_strGuid = cursor.getString(1);
		data.m_strUserName = cursor.getString(2);
		data.m_strNick = cursor.getString(3);
		data.m_nGender = cursor.getInt(4);
		data.m_nAge = cursor.getInt(5);
		data.m_strAvatar = cursor.getString(6);
		data.m_strSign = cursor.getString(7);
		// cbirth is read as an int and passed to Date as a millisecond count.
		data.m_birth = new Date(cursor.getInt(8));
		
		data.m_strEmail = cursor.getString(9);
		data.m_strMobile = cursor.getString(10);
		data.m_strCoin = cursor.getString(11);
		data.m_strFax = cursor.getString(12);
		data.m_strSip = cursor.getString(13);
		data.m_nStatus = cursor.getInt(14);
		data.m_isOnline = ECNumberUnit.toBoolean(cursor.getInt(15));
		
		data.m_strDevice = cursor.getString(16);
		data.m_isFriend = ECNumberUnit.toBoolean(cursor.getInt(17));
		data.m_isLatest = ECNumberUnit.toBoolean(cursor.getInt(18));
		
		return data;
	}
	
	/**
	 * Returns the first row whose cnumber matches, or null when none does; the number+""
	 * concatenation means a null argument is bound as the text "null" rather than as a null.
	 */
	public ECUser getByNumber(String number) {
		SQLiteDatabase db = m_dbm.getDatabase();
		Cursor cursor = db.rawQuery(
			"select " + SELECT_FIELDS + " from rzyContact where cnumber=?" ,
			new String[]{number+""});
		ECUser data = null;
		if (cursor.moveToFirst()) {
			data = _getFieldData(cursor);
		}
		cursor.close();
		return data;
	}
	
	public ECUser getLastUser() {
		SQLiteDatabase db = m_dbm.getDatabase();
		Cursor cursor = db.rawQuery(
			"select " + SELECT_FIELDS + " from rzyContact",
			null);
		// Unlike getByNumber, an empty table yields a blank ECUser rather than null, so callers
		// cannot use null to detect that there are no rows.
		ECUser data = new ECUser();
		// The query has no ORDER BY, so the last row is whichever one SQLite returns last.
		if(cursor.moveToLast()){
			data = _getFieldData(cursor);
		}
		cursor.close();
		return data;
	}
	
	public ECContactList getContactList() {
		SQLiteDatabase db = m_dbm.getDatabase();
		ECContactList outList = new ECContactList();
		
		Cursor cursor = db.rawQuery(
			"select " + SELECT_FIELDS + " from rzyContact",
			null);
		ECUser data = null;
		// A fresh cursor sits before the first row, so moveToNext visits every row once, including
		// the first.
		while (cursor.moveToNext()) {
			data = _getFieldData(cursor);
			outList.add(data);
		}
		cursor.close();
		Log.i(TAG, ">>> success find " + outList.size() + " contacts" );
		return outList;
	}

    public List<String> getContactNumberList() {
        SQLiteDatabase db = m_dbm.getDatabase();
        List<String> ret = new LinkedList<String>();
        // Reads only cnumber, in the order SQLite returns rows; an empty table gives an empty
        // list, not null.
        Cursor cursor = db.rawQuery("select cnumber from  rzyContact", null);
        if (cursor != null) {
            String num = null;
            while (cursor.moveToNext()) {
                num = cursor.getString(0);
                ret.add(num);
            }
            cursor.close();
        }
        return ret;
    }
	
	/**
	 * Any exception, including a failed query, is printed and reported as false, so false can mean
	 * either that the number is absent or that the lookup failed.
	 */
	public boolean isExistNumber(String number) {
		try{
		SQLiteDatabase db = m_dbm.getDatabase();
		Cursor cursor = db.rawQuery("select id from rzyContact where cnumber=?", new String[]{number});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
			}
		} 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each user goes through the checked path with updates off, so numbers already stored are
	 * skipped and left unchanged.
	 */
	public void addContact(List<ECUser> users) {
		SQLiteDatabase db = m_dbm.getDatabase();
		for (ECUser user : users) {
			addContact(user, true, false);
		}	
	}
	
	/**
	 * With bcheckdb false the row is inserted without looking for an existing one. An existing
	 * number is updated through setContactInfoByNumber only when bUpdateWhenExist is set, which
	 * writes just the name, nick, mobile, email and update time.
	 */
	public void addContact(ECUser user, boolean bcheckdb, boolean bUpdateWhenExist) {
		if (bcheckdb && isExistNumber(user.m_strNumber)) {
			if(bUpdateWhenExist){
				setContactInfoByNumber(user);
			}
			return;
		}
		try{
			SQLiteDatabase db = m_dbm.getDatabase();
			// The 21 placeholders follow the column list exactly; booleans are bound as 1 or 0 to
			// match the integer columns that _getFieldData reads back.
			db.execSQL(
					"insert into rzyContact (cnumber,cguid,cuserName,cnick,cgender,cage,cavatar,csign,cbirth,cemail,cmobile,ccoin,cfax,csip,cstatus,conline,cdevice,cfriend,clatest,created_at,updated_at) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {
							user.m_strNumber, user.m_strGuid, user.m_strUserName,
							user.m_strNick, user.m_nGender, user.m_nAge,
							user.m_strAvatar,
							user.m_strSign, user.m_birth, user.m_strEmail,
							user.m_strMobile,
							user.m_strCoin,user.m_strFax,user.m_strSip,user.m_nStatus,
							user.m_isOnline?1:0,
							user.m_strDevice,user.m_isFriend?1:0,user.m_isLatest?1:0,user.getCreateTime(),user.getUpdateTime()
							});
		}catch (SQLException e) {
			// Failures are logged and swallowed, so the caller gets no signal that the row was not
			// inserted.
			Log.e(TAG, "execSQL failed:" + e.getMessage());
			e.printStackTrace();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites every stored column except cnumber and created_at for the row with the user's
	 * number, taking updated_at from getUpdateTime(); if no row has that number, nothing changes
	 * and no error is raised.
	 */
	public void setContactByNumber(ECUser user) {
		try{	
			SQLiteDatabase db = m_dbm.getDatabase();
			db.execSQL(
				"update rzyContact set cguid=?,cuserName=?,cnick=?,cgender=?,cage=?,cavatar=?,csign=?,cbirth=?,cemail=?,cmobile=?,ccoin=?,cfax=?,csip=?,cstatus=?,conline=?,cdevice=?,cfriend=?,clatest=?,updated_at=? where cnumber=?" , 
				new Object[] {user.m_strGuid, user.m_strUserName,
					user.m_strNick, user.m_nGender, user.m_nAge, user.m_strAvatar,
					user.m_strSign, user.m_birth, user.m_strEmail,
					user.m_strMobile, user.m_strCoin,user.m_strFax,user.m_strSip,user.m_nStatus,
					user.m_isOnline?1:0,
					user.m_strDevice,user.m_isFriend?1:0,user.m_isLatest?1:0,user.getUpdateTime(),
					user.m_strNumber
					});
			}catch (SQLException e) {
				Log.e(TAG, "execSQL failed:" + e.getMessage());
				e.printStackTrace();
				
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Writes only name, nick, mobile, email and updated_at, taking the time from the
		 * m_tUpdated field directly rather than from getUpdateTime().
		 */
		public void setContactInfoByNumber(ECUser user) {
			try{	
			SQLiteDatabase db = m_dbm.getDatabase();
			db.execSQL(
				"update rzyContact set cuserName=?,cnick=?,cmobile=?,cemail=?,updated_at=? where cnumber=?" , 
				new Object[] { user.m_strUserName,
					user.m_strNick,user.m_strMobile,user.m_strEmail,user.m_tUpdated,
					user.m_strNumber
					});
			}catch (SQLException e) {
				Log.e(TAG, "execSQL failed:" + e.getMessage());
				e.printStackTrace();
				
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * 更新昵称和性别,状态
		 * **/
		public void setContactStatusByNumber(ECUser user){
			try{	
				SQLiteDatabase db = m_dbm.getDatabase();
				// updated_at comes from m_tUpdated; all other columns of the row keep their stored
				// values.
				db.execSQL(
					"update rzyContact set cnick=?,cgender=?,cstatus=?,updated_at=? where cnumber=?" , 
					new Object[] { user.m_strNick,user.m_nGender,user.m_nStatus,user.m_tUpdated,
						user.m_strNumber
						});
				}catch (SQLException e) {
					Log.e(TAG, "execSQL failed:" + e.getMessage());
					e.printStackTrace();
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			
		}
		/**
		 * 修改好友关注状态
		 * **/
	public void setFriendByNumber(ECUser user) {
		try{
			SQLiteDatabase db = m_dbm.getDatabase();
			// Also overwrites cnick with whatever m_strNick holds, null included; the friend flag
			// is stored as 1 or 0.
			db.execSQL(
				"update rzyContact set cnick=?,cfriend=?,updated_at=? where cnumber=?" , 
				new Object[] {user.m_strNick,user.m_isFriend?1:0,user.m_tUpdated,user.m_strNumber});
		}catch (SQLException e) {
			Log.e(TAG, "execSQL failed:" + e.getMessage());
			e.printStackTrace();
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Unlike the update methods, this method and deleteAll have no try/catch, so a SQLException
	 * reaches the caller.
	 */
	public void deleteContact(String number)
	{
		SQLiteDatabase db = m_dbm.getDatabase();
		db.execSQL("delete from rzyContact where cnumber=?", new Object[]{number});
	}
	
	public void deleteAll() {
		SQLiteDatabase db = m_dbm.getDatabase();
		// Removes every contact row; the table itself stays.
		db.execSQL("delete from rzyContact");
	}
}
