/*
 * Keeps one SQLite database per logged-in user number and serves it to the ECUserDB, ECTransferDB,
 * ECMessageDB and ECSessionDB helpers, which the constructor creates with this manager. open
 * stores the number. getDatabase then builds the path from the client directory, opens the file,
 * creates the tables and view, and runs the version check in UpdateDB. The settings, member card
 * and push message methods all go through getDatabase, so open must have set a user number before
 * any of them run. close drops the handle and the cached number and paths, so the next open
 * rebuilds them for another user.
 */
package com.obvolia.ecim.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.service.ECSettingService;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Name：ECDataManager.java
 * Desc：数据管理模块
 */
public class ECDataManager {
	private static final String TAG = "ECDataManager";

	private static final String DB_NAME_PREFIX = "ecim";

	/**
	 * Last constructed manager. The static getters return it, or null before any manager is built,
	 * and constructing another replaces it and the four helper objects.
	 */
	private static ECDataManager s_inst = null;

	private static ECUserDB s_userdb;

	private static ECTransferDB s_transferdb;

	private static ECMessageDB s_msgdb;

	private static ECSessionDB s_sesdb;

	/**
	 * Open handle for the current user's file; it is null until getDatabase succeeds and again
	 * after close or deleteDatabase.
	 */
	private SQLiteDatabase m_db = null; //当前数据库

	/**
	 * Set once UpdateDB has finished. Neither close nor deleteDatabase resets it, so the version
	 * check runs only for the first database this manager opens.
	 */
	private boolean m_isUpdated = false;

	/**
	 * 用户帐号
	 */
	private String m_strUserNumber;

	/**
	 * 数据库路劲
	 */
	private String m_strClientPath = ""; // 数据库路劲;

	/**
	 * 数据库路劲路径
	 */
	private String m_strDBPath = ""; // 数据库路径;

	/**
	 * Registers itself as the shared instance before building the helpers, each of which is handed
	 * this manager. The paths start empty so getDatabasePath computes them on first use.
	 */
	public ECDataManager() {
		s_inst = this;

		m_strClientPath = "";
		m_strDBPath = "";

		s_userdb = new ECUserDB(this);
		s_transferdb = new ECTransferDB(this); 
		s_msgdb = new ECMessageDB(this);
		s_sesdb = new ECSessionDB(this); 
	}

	public static ECDataManager getDataManager() {
		return s_inst;
	}

    public static ECDataManager getInstance() {
        return s_inst;
    }

    public static ECUserDB getUserData() {
        return s_userdb;
    }

    public static ECTransferDB getTransferData() {
        return s_transferdb;
    }

    public static ECMessageDB getMsgData() {
        return s_msgdb;
    }

    public static ECSessionDB getSessionData() {
        return s_sesdb;
    }
    
	/**
	 * Builds the path once per open user and caches it in m_strDBPath until close clears it; for
	 * number 1001 it is the client directory followed by /ecim1001.db. It needs m_strUserNumber
	 * set by open, and it returns an empty string when that number is empty.
	 */
	public String getDatabasePath() {
		// dbpath=getABSPaht+"/ecim+登录用户名"+".db"
		if (m_strUserNumber.isEmpty()) {
			return "";
		}

		if (m_strDBPath.isEmpty()) {
			m_strClientPath = ECSettingService.getClientDirPath(true);

			m_strDBPath = m_strClientPath + "/" + DB_NAME_PREFIX
					+ m_strUserNumber + ".db";

			// 目录m_strClientPath不存在则创建
			File dbFile = new File(m_strClientPath);

			// Only the directory is created here; openOrCreateDatabase makes the file itself. A
			// failed mkdirs is only logged, and the path is still returned.
			if (!dbFile.exists()) {
				// mkdirs()创建多层目录
                if (!dbFile.mkdirs()) {

                    Log.e(TAG, "fail create db path=" + m_strDBPath);
                }
			}
		}

		Log.i(TAG, "get database file=" + m_strDBPath);
		return m_strDBPath;
	}

	/**
	 * Returns the cached handle, or on the first call after open opens the file at getDatabasePath
	 * and runs the schema statements. It returns null when no user number is set; an SQLException
	 * from the schema is logged and thrown on.
	 */
	public SQLiteDatabase getDatabase() {
        if (m_db == null) {
            System.out.println("m_db==null");

            try {
                String strDBPath = getDatabasePath();
                Log.i(TAG, "create database path=" + strDBPath);

                if (strDBPath.isEmpty()) {
                    Log.e(TAG,
                            "cannot create ecim database because of empty number");
                    return null;
                }

                m_db = ECApp.getContext().openOrCreateDatabase(strDBPath,
                        Context.MODE_PRIVATE, null);

                // Every statement uses IF NOT EXISTS, so running them on each open leaves existing
                // tables and their data unchanged. The view holds no data and is made again, so a
                // database keeps the current definition.
                m_db.execSQL(ECDataTable.CREATE_TABLE_SETTING);// 创建配置表---------ECSettingDB
                m_db.execSQL(ECDataTable.CREATE_TABLE_ECCONTACT);// 创建联系表----------ECUserDB
                m_db.execSQL(ECDataTable.CREATE_TABLE_ECMSG);// 创建消息表--------------ECMessageDB
                m_db.execSQL(ECDataTable.CREATE_TABLE_ECTRANSFER);// 创建转发表--------------ECTransferDB
                m_db.execSQL(ECDataTable.CREATE_TABLE_MEMBER_CARD);// 创建会员卡表
                m_db.execSQL(ECDataTable.CREATE_TABLE_PUSH_MSG);// 创建推送信息表
                m_db.execSQL("DROP VIEW IF EXISTS " + ECDataTable.VIEW_ECCHATSESSION);
                m_db.execSQL(ECDataTable.CREATE_VIEW_CHAT_SESSION);// 创建聊天session视图

                Log.i(TAG, "create ecim database " + strDBPath + " done.");

                // m_db is already assigned here, so the getDatabase calls made inside UpdateDB and
                // the setting methods return this handle instead of opening the file again.
                if (!m_isUpdated)
                    UpdateDB();

            } catch (SQLException ex) {
                Log.e(TAG, "execSQL failed:" + ex.getMessage());
                throw ex;
            }
        }
        return m_db;
    }

	/**
	 * Reuses the open database when the number matches ignoring case, so 1001 against 1001 returns
	 * at once; any other number closes the current database first. Returns false when getDatabase
	 * gives null, as it does for an empty number.
	 */
	public boolean open(String strNumber) {
		if (m_db != null) {
			if (m_strUserNumber.compareToIgnoreCase(strNumber) == 0)
				return true;

			close();
		}

		m_strUserNumber = strNumber;
		return getDatabase() != null;
	}

	/**
	 * Clearing the number and both paths makes the next open compute a fresh path for its own
	 * user.
	 */
	public void close() {
		if (m_db != null) {
			m_db.close();
			m_db = null;
		}

		m_strUserNumber = "";
		m_strDBPath = "";
		m_strClientPath = "";
	}

	/**
	 * Works only while m_strDBPath still holds the path, so it has to run before close, which
	 * clears it. The number and paths are kept, so a later getDatabase would create a new empty
	 * file at the same path.
	 */
	public void deleteDatabase() {
		if (m_db != null) {
			m_db.close();
			m_db = null;
		}

		if (!m_strDBPath.isEmpty()) {
			try {
				File f = new File(m_strDBPath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//
	// 数据库版本
	//
	private static final String UPDATE_DB_VERSION = "_db_version";

	/**
	 * Schema version that UpdateDB brings the stored _db_version setting up to.
	 */
	private static final int LATEST_DB_VERSION = 0;

	/**
	 * 更新数据库，数据库升级时需要
	 */
	public void UpdateDB() {
		// getDatabase calls this method while opening, so this call returns the handle already
		// assigned rather than opening again.
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			Log.e(TAG, "fail get database");
			return;
		}

		if (m_isUpdated) {
			return;
		}

		// 初始版本从0开始，之后的更新累加1
		int version = 0;
		// A database without the setting is treated as version 0, and the 0 is written so later
		// starts read it back.
		if (settingExist(UPDATE_DB_VERSION)) {
			version = settingGetValueInt(UPDATE_DB_VERSION, 0);
		} else {
			settingSetValue(UPDATE_DB_VERSION, 0);
		}

		if (version == LATEST_DB_VERSION) {
			m_isUpdated = true;
			Log.i(TAG, "database is the latest. Do not need to update.");
			return; // this is the latest version
		}

		Log.i(TAG, "ready to update db from " + String.valueOf(version)
				+ " to " + String.valueOf(LATEST_DB_VERSION));

		int oldversion = version;

		// 按版本更新
		while (version < LATEST_DB_VERSION) {
			// Each case moves the version up by one and stores it at once, so an interrupted run
			// resumes from the last step saved. Every version below LATEST_DB_VERSION needs a case
			// that raises it, because the default branch leaves version unchanged and the loop
			// would not end.
			switch (version) {
			case 0: {
				version = 1;
				settingSetValue(UPDATE_DB_VERSION, version);
			}
				break;

			default:
				break;
			}

			Log.i(TAG, "success update db from " + oldversion + " to "
					+ version);
		}

		m_isUpdated = true;
		Log.i(TAG, "update database done.");
	}

	//-------settings start-----------------------------------------------
	// ---------------------------------------------------------------

	/**
	 * 查找指定名称为字符串setting是否存在
	 * 
	 * @param strName
	 * @return 为真ture,为假false
	 */
	public boolean settingExist(String strName) {
		// True when at least one ec_setting row has this name. Any exception, including one from a
		// null database, is printed and reported as false.
		boolean bExist = false;

		try {
			SQLiteDatabase db = getDatabase();
			Cursor cursor = db.rawQuery("select sid from ec_setting where sname=?",
					new String[] { String.valueOf(strName) });
			if (cursor != null) {
			
				if (cursor.moveToFirst()) {

					Log.v(TAG, "find setting sname=" + strName);
					bExist = true;
				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bExist;
	}

	/**
	 * 通过setting的名称获取对应的Value值，值为string
	 * 
	 * @param strName
	 * @return 
	 */
	public String settingGetValue(String strName) {
		// Returns the first matching svalue. It gives an empty string when no row matches or the
		// query fails, and a stored SQL null comes back as null.
		String strValue = "";

		try {
			SQLiteDatabase db = getDatabase();
			Cursor cursor = db.rawQuery("select svalue from ec_setting where sname=?",
					new String[] { String.valueOf(strName) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					strValue = cursor.getString(0);
				}

				cursor.close();
			} else {
				Log.e(TAG, "cannot find setting by sname=" + strName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strValue;
	}

	/**
	 * A missing setting gives an empty string, which Integer.parseInt rejects, so the default is
	 * returned; a stored "42" gives 42.
	 */
	public int settingGetValueInt(String strName, int defaultValue) {
		String strValue = this.settingGetValue(strName);
		int value = 0;

		try {
			value = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();

			value = defaultValue;
		}

		return value;
	}

	/**
	 * Same parsing as the int reader, so a missing or non-numeric value yields defaultValue.
	 */
	public long settingGetValueLong(String strName, long defaultValue) {
		String strValue = this.settingGetValue(strName);
		long value = 0;

		try {
			value = Long.parseLong(strValue);
		} catch (Exception e) {
			e.printStackTrace();

			value = defaultValue;
		}

		return value;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, and false for anything
	 * else, including a missing setting.
	 */
	public boolean settingGetValueBoolean(String strName, boolean defaultValue) {
		String strValue = this.settingGetValue(strName);
		boolean value = false;

		try {
			value = Boolean.parseBoolean(strValue);
		} catch (Exception e) {
			e.printStackTrace();

			value = defaultValue;
		}

		return value;
	}

	/**
	 * Reads the setting as epoch milliseconds; a missing or unparsable value gives 0, which is the
	 * epoch date.
	 */
	public Date settingGetValueDate(String strName) {
		try {
			long time = settingGetValueLong(strName, 0);

			return new Date(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The pattern goes to SimpleDateFormat as given and is applied with the default locale and
	 * time zone.
	 */
	public String settingGetValueDateFormat(String strName, String format) {
		Date d = settingGetValueDate(strName);
		if (d == null) {
			return "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	public String settingGetValueDateFormat(String strName) {
		Date d = settingGetValueDate(strName);
		if (d == null) {
			return "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * ec_setting has no unique rule on sname, so the existence check chooses update or insert to
	 * keep one row per name. Failures are printed and not thrown, so the caller cannot tell
	 * whether the value was saved.
	 */
	public void settingSetValue(String strName, String strValue) {
		try {
			SQLiteDatabase db = getDatabase();

			if (settingExist(strName)) {
				Object[] bindArgs = { strValue, String.valueOf(strName) };
				db.execSQL("update ec_setting set svalue=? where sname=?;",
						bindArgs);

				Log.i(TAG, "set setting sname=" + strName + ",svalue="
						+ strValue);
			} else {
				Object[] bindArgs = { strName, strValue };
				db.execSQL("insert into ec_setting (sname,svalue) values (?,?);",
						bindArgs);

				Log.i(TAG, "add new setting sname=" + strName + ",svalue="
						+ strValue);
			}
		} catch (SQLException ex) {
			Log.e(TAG, "execSQL faile:" + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The typed overloads store the value as its decimal or true/false text, which the matching
	 * settingGetValue reader parses back.
	 */
	public void settingSetValue(String strName, int iValue) {
		String strValue = String.valueOf(iValue);
		settingSetValue(strName, strValue);
	}

	public void settingSetValue(String strName, long value) {
		String strValue = String.valueOf(value);
		settingSetValue(strName, strValue);
	}

	public void settingSetValue(String strName, boolean value) {
		String strValue = String.valueOf(value);
		settingSetValue(strName, strValue);
	}

	/**
	 * Stores epoch milliseconds through the long overload so settingGetValueDate can read it back;
	 * a null value throws before any database work.
	 */
	public void settingSetValue(String strName, Date value) {
		long time = value.getTime();

		this.settingSetValue(strName, time);
	}

	public void settingSetValueDateNow(String strName) {
		Date d = new Date(System.currentTimeMillis());

		this.settingSetValue(strName, d);
	}

	/**
	 * Stored the same way as a Date, as epoch milliseconds.
	 */
	public void settingSetValue(String strName, Calendar value) {
		long time = value.getTimeInMillis();

		this.settingSetValue(strName, time);
	}

	// ---------------------------------------------------------------
	//-------settings end-----------------------------------------------

	//-------member card start--------------------------------------------------------------------------------

	public Cursor memberCardListAll(String sql) {
		// Runs the caller's SQL with no bind arguments and returns the open cursor, which the
		// caller has to close.
		return getDatabase().rawQuery(sql, null);
	}

	/**
	 * Writes every column from the card's fields, then stores the new row id back into the card.
	 * insertOrThrow throws SQLException on failure instead of returning -1, and the id is narrowed
	 * to int.
	 */
	public void insertMemberCardList(HCMemberCard mc) {
		SQLiteDatabase db = getDatabase();
		ContentValues values = new ContentValues();

		values.put("card_name", mc.m_cardName);
		values.put("card_litpic", mc.m_cardLitPic);
		values.put("card_frontpic", mc.m_cardFrontPic);
		values.put("card_backpic", mc.m_cardBackPic);
		values.put("owner_name", mc.m_ownerName);
		values.put("card_number", mc.m_cardNumber);
		values.put("owner_phone", mc.m_ownerPhone);
		values.put("isMine", mc.m_isMine);

		long insertid = db.insertOrThrow("hc_member_card", null, values);

		mc.m_id = (int) insertid;
	}

	/**
	 * Matches rows by card_name, so every card sharing that name gets the same values, and the
	 * card's id is not used. Null front or back pictures are left out so their stored paths stay.
	 * Returns the number of rows changed.
	 */
	public int updateMemberCardlist(HCMemberCard memberCard) {
		SQLiteDatabase db = getDatabase();

		ContentValues values = new ContentValues();

		values.put("card_name", memberCard.getM_cardName());
		values.put("card_litpic", memberCard.getM_cardLitPic());
		if (memberCard.getM_cardFrontPic() != null) {
			values.put("card_frontpic", memberCard.getM_cardFrontPic());
		}
		if (memberCard.getM_cardBackPic() != null) {
			values.put("card_backpic", memberCard.getM_cardBackPic());
		}
		values.put("owner_name", memberCard.getM_ownerName());
		values.put("card_number", memberCard.getM_cardNumber());
		values.put("owner_phone", memberCard.getM_ownerPhone());
		values.put("isMine", memberCard.getM_isMine());
		StringBuffer whereClausestr = new StringBuffer();

		whereClausestr.append("card_name=?");

		String cardName = memberCard.getM_cardName();

		int rows = db.update("hc_member_card", values,
				whereClausestr.toString(), new String[] { cardName });
		return rows;
	}

	//查询结果转JavaBean
	public <T> List<T> doQueryToBeanList(String strSQL, Class<T> bean_class,
			String... strProperties) {
		// Maps each result row to a new instance made with bean_class's no-argument constructor,
		// filling each declared field whose name matches a column. Only String, double, int, short
		// and java.lang.Long fields are set; all others keep their defaults. The arguments bind to
		// the ? marks in order, and none are passed when the list is empty.
		SQLiteDatabase db = getDatabase();
		String[] in_condition = null;
		if (strProperties != null && strProperties.length > 0) {
			in_condition = strProperties;
		}
		List<T> listBean = new ArrayList<T>();
		Cursor cursor = db.rawQuery(strSQL, in_condition);
		try {

			if (cursor.moveToFirst()) {
				do {
					T bean;
					// An instantiation or access failure ends the walk, and the rows collected so
					// far are returned.
					bean = bean_class.newInstance();

					Field[] fields = bean_class.getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						fields[i].setAccessible(true);

						int columnIndex = cursor.getColumnIndex(fields[i]
								.getName());
						// Fields with no column of the same name are skipped.
						if (columnIndex == -1) {
							continue;
						}
						if (fields[i].getType().getName()
								.equals("java.lang.String")) {
							fields[i].set(bean, cursor.getString(cursor
									.getColumnIndex(fields[i].getName())));
						} else if (fields[i].getType().getName()
								.equals("double")) {
							fields[i].set(bean, cursor.getDouble(cursor
									.getColumnIndex(fields[i].getName())));
						} else if (fields[i].getType().getName().equals("int")) {
							fields[i].set(bean, cursor.getInt(cursor
									.getColumnIndex(fields[i].getName())));
						} else if (fields[i].getType().getName()
								.equals("short")) {
							fields[i].set(bean, cursor.getShort(cursor
									.getColumnIndex(fields[i].getName())));
						} else if (fields[i].getType().getName()
								.equals("java.lang.Long")) {
							fields[i].set(bean, cursor.getLong(cursor
									.getColumnIndex(fields[i].getName())));
						}
					}
					listBean.add(bean);
				} while (cursor.moveToNext());
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		cursor.close();
		return listBean;

	}

	//根据某种类型查询显示名片列表
	public List<HCMemberCard> findMembercards(String cardName) {
		// Returns every card with this name, ordered by owner_phone descending, or an empty list
		// when none match.
		List<HCMemberCard> cardList = doQueryToBeanList(
				"select * from hc_member_card where card_name = ?"
						+ " order by owner_phone desc",
				HCMemberCard.class, String.valueOf(cardName));

		return cardList;
	}

	//按名称删除
	public int deleteMemberCard(String name) {
		// Removes every card with this name and returns how many were removed; a failure is
		// printed and gives 0.
		int del = 0;
		try {
			SQLiteDatabase db = getDatabase();
			del = db.delete("hc_member_card", "card_name=?", new String[] { name });

			Log.i(TAG, "delete hc_member_card by card_name=" + name);
		} catch (SQLException ex) {
			Log.e(TAG, "delete hc_member_card failure:" + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return del;
	}

	//-------member card end--------------------------------------------------------------------------------

	//-------push msg start--------------------------------------------------------------------------------

	public long pushMsgAdd(HCPushMsg msg) {
		// Inserts the message when its sid is not yet stored, and otherwise overwrites that row's
		// fields. It returns the local row id either way and 0 when any step fails. Only the
		// insert path writes the id back into msg.m_id.
		long msgid = 0;

		try {
			SQLiteDatabase db = getDatabase();
			msgid = pushMsgGetIdBySid(msg.m_sid);

			// A sid of 0 is never looked up, so such messages are always inserted as new rows.
			if (msgid == 0) {
				//new push msg be insert to database
				ContentValues values = new ContentValues();

				values.put("sid", msg.m_sid);
				values.put("type", msg.m_iType);
				values.put("title", msg.m_strTitle);
				values.put("content", msg.m_strContent);
				values.put("date", msg.m_strDate);
				values.put("status", msg.m_iStatus);

				msgid = db.insertOrThrow("hc_push_msg", null, values);
				msg.m_id = msgid;

				Log.i(TAG, "add pushMsg id=" + String.valueOf(msgid) + ",sid="
						+ String.valueOf(msg.m_sid) + ", title="
						+ msg.m_strTitle);
			} else {
				//update this push msg status if exist in database

				Object[] bindArgs = { msg.m_iType, msg.m_strTitle,
						msg.m_strContent, msg.m_strDate, msg.m_iStatus };
				db.execSQL("update hc_push_msg set type=?,title=?,content=?,date=?,status=? where sid="
						+ msg.m_sid + ";", bindArgs);

				Log.i(TAG, "update pushMsg sid=" + String.valueOf(msg.m_sid)
						+ ", title=" + msg.m_strTitle);
			}
		} catch (SQLException ex) {
			Log.e(TAG, "execSQL faile:" + ex.getMessage());
			ex.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return msgid;
	}

	/**
	 * 查询缓存库是否操作含有此推送信息
	 *  @param nSid
	 * @return
	 */
	public long pushMsgGetIdBySid(long nSid) {
		// Returns the local id of the first row with this sid, or 0 when sid is 0, nothing matches
		// or the query fails.
		long nMsgId = 0;

		if (nSid == 0) {
			return nMsgId;
		}

		try {
			SQLiteDatabase db = getDatabase();
			Cursor cursor = db.rawQuery("select id from hc_push_msg where sid=" + nSid,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					nMsgId = cursor.getInt(0);

					Log.v(TAG, "find pushMsg id=" + String.valueOf(nMsgId)
							+ ",by sid=" + nSid);
				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return nMsgId;
	}

	/**
	 * id is the primary key, so at most one row goes; failures are only printed.
	 */
	public void pushMsgDeleteById(long id) {
		try {
			SQLiteDatabase db = getDatabase();

			db.delete("hc_push_msg", "id=?", new String[] { String.valueOf(id) });

			Log.i(TAG, "delete hc_push_msg by id=" + id);
		} catch (SQLException ex) {
			Log.e(TAG, "delete hc_push_msg failure:" + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every push message row while the table itself stays.
	 */
	public void pushMsgClear() {
		try {
			SQLiteDatabase db = getDatabase();

			db.delete("hc_push_msg", null, null);

			Log.i(TAG, "hc_push_msg clear");
		} catch (SQLException ex) {
			Log.e(TAG, "execSQL faile:" + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
