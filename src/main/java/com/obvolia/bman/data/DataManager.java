/*
 * Keeps the app's local SQLite store behind one shared instance. The first getDatabase call opens
 * a database file specific to the business, creates every table and runs a schema migration driven
 * by a version number kept in the settings table. Every other method goes through getDatabase, so
 * whichever runs first triggers that setup. Settings are stored as text and converted on read,
 * falling back to defaults or empty strings when missing or unparsable. Payments, two kinds of
 * transaction records, products and categories are each written by an add method that looks up an
 * existing row by a business key, then either updates it or inserts a row and writes the new id
 * back into the passed object. Lookups report absence as 0 or null, and many failures are logged
 * and turned into 0 rather than thrown.
 */
package com.obvolia.bman.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvolia.bman.Gson.Category;
import com.obvolia.bman.Gson.Product;
import com.obvolia.bman.service.SettingService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * State lives in the instance fields m_db and m_isUpdated, shared by every caller that goes
 * through getDataManager.
 */
public class DataManager {

	/**
	 * Created on the first getDataManager call and reused afterwards, so all callers share one
	 * open handle and one migration flag.
	 */
	private static DataManager s_inst = null;
	public static DataManager getDataManager() {
		if(s_inst==null) { s_inst = new DataManager(); }
		return s_inst;
	}
	private final static String TAG = "DataManager";
	/**
	 * Combined with the business app id in getDatabasePath to form the file name.
	 */
	private final static String DB_NAME = "bmdata.db";
	
	// Database
	private SQLiteDatabase m_db = null;
	/**
	 * Set once UpdateDB has confirmed or brought the schema to s_DbVersion; getDatabase only runs
	 * UpdateDB while it is false. deleteDatabase leaves it as is, so a database reopened later by
	 * the same instance skips UpdateDB.
	 */
	private boolean m_isUpdated = false;
	/**
	 * Example: an app id of 42 gives the file name "42_bmdata.db", so each business id has its own
	 * database. The name is relative, so Android places it in the app's database directory, which
	 * is where deleteDatabase looks it up.
	 */
	public String getDatabasePath() { return SettingService.getBusinessAppid() + "_" + DB_NAME; }
	/**
	 * Opens the database and runs all table setup on first use; later calls return the cached
	 * handle without touching the schema.
	 */
	public SQLiteDatabase getDatabase() {
		if(m_db==null) {
			System.out.println("m_db==null");
			try {
				String dbPath = getDatabasePath();
				Log.i(TAG, "create database path=" + dbPath);
				// m_db is assigned before any schema statement runs, so the nested getDatabase
				// calls made by UpdateDB and the setting helpers find a non-null handle and return
				// it instead of reopening and recursing.
				m_db = MyApp.getContext().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
				// Settings are name/value text pairs; the schema version is kept here under the
				// name _db_version.
				m_db.execSQL("create table if not exists rz_setting (sid integer primary key autoincrement not null,"
						+"sname varchar(128),svalue varchar(1024));");
				// rz_app_list is dropped and rebuilt every time the handle is opened, so its rows
				// last only while m_db stays open and the list must be inserted again after each
				// open.
				m_db.execSQL("Drop Table If Exists `rz_app_list`;");
				m_db.execSQL("create table if not exists rz_app_list (app_id integer primary key autoincrement not null, app_name varchar(256)," +
						"app_imageID integer,app_checked integer,app_position integer);");
				// These statements use if not exists, so an existing file keeps its tables and
				// columns as they were; columns added to these definitions later reach old files
				// only through UpdateDB.
				m_db.execSQL("create table if not exists rz_payment (id integer primary key autoincrement not null, shopNo varchar(32)" +
						",cashierNo varchar(32)" + ",employee varchar(32)" + ",goodsName varchar(64)" + 
						",orderNo varchar(64)" + ",payMethod varchar(64)" + ",payNo varchar(32)" + ",amount integer default(0)" + ",payTime varchar(32)" +
						",reason varchar(64)" + ",remark varchar(64)" + ",bcNumber varchar(32)" + ",bcDisplay varchar(32)" + ",bcMobile varchar(32)" +
						",bcAmount integer default(0)" + ",bcPoint integer,cardCode varchar(32),cardTitle varchar(32),cardAmount integer," +
						"count_type varchar(32) );");
				// The trailing count_type and card columns match those added by UpdateDB steps 0
				// and 1, so a freshly created file already has the version-2 layout.
				m_db.execSQL("create table if not exists rz_dallanex_records (id integer primary key autoincrement not null, code integer" +
						",message varchar(64)" + ",orderId varchar(32)" + ",amount varchar(16)" + 
						",payType varchar(16)" + ",tradeNo varchar(32)" + ",orderDate varchar(32)" + ",platTime varchar(32)" +
						",payDay varchar(32)" + ",paySeq varchar(32)" + ",unionPayMerId varchar(32)" + 
						",unionPayPosId varchar(32)" + ",uMerId varchar(32)" + ",uPosId varchar(32)" + ",bankName varchar(32)" +
						",account varchar(32)" + ",cardExpiryDate varchar(32)" + ",uPayTrace varchar(32)" + ",batchId varchar(32)" + 
						",resultCode varchar(32)" + ",marketName varchar(32)" + ",orgAmount varchar(16)" + ",reduceAmt varchar(32)" +
						",coupAmount varchar(16)" + ",payAmount varchar(16)" + ",goodsName varchar(64)" + ",cashier varchar(32)" +
						",ci_number varchar(32)" + ",ci_display varchar(32)" + ",ci_mobile varchar(32)" +
						",ci_lAmount integer" + ",ci_lPoint integer" + ",count_type varchar(32)" + ",card_code varchar(32)" +
						",card_title varchar(32)" + ",card_amount integer);");
				m_db.execSQL("create table if not exists rz_lklpay_records (id integer primary key autoincrement not null, msg_tp varchar(32)" +
						",pay_tp varchar(32)" + ",refernumber varchar(64)" + ",order_no varchar(64)" + 
						",card_no varchar(32)" + ",batchbillno varchar(64)" + ",time_stamp varchar(32)" + ",reason varchar(64)" +
						",adddataword varchar(64)" + ",card_org varchar(64)" + ",remarkinfo varchar(64)" + 
						",merid varchar(64)" + ",termid varchar(64)" + ",batchno varchar(64)" + ",systraceno varchar(64)" +
						",authcode varchar(64)" + ",orderid_scan varchar(64)" + ",amt varchar(16)" + ",goodsName varchar(64)" +
						",cashier varchar(32)" + ",ci_number varchar(32)" + ",ci_display varchar(32)" + ",ci_mobile varchar(32)" +
						",ci_lAmount integer" + ",ci_lPoint integer" + ",count_type varchar(32)" + ",card_code varchar(32)" +
						",card_title varchar(32)" + ",card_amount integer);");
				// Products are matched for upsert by guid, not by the autoincrement id.
				m_db.execSQL("create table if not exists rz_product (id integer primary key autoincrement not null, " +
						"guid varchar(64),code varchar(32),barcode varchar(64),name varchar(64),longName varchar(128)," +
						"price integer,unit varchar(32),stock integer,stockUnit varchar(32),image varchar(128));");
				// parentId holds the local id of the parent category, or 0 for none; see
				// addRzCategory.
				m_db.execSQL("create table if not exists rz_category (id integer primary key autoincrement not null," +
						"name varchar(64),parentId integer,color varchar(64)," +
						"_index integer,disable integer,description varchar(255));");
				// Links categories to products by their local ids; nothing here requires that
				// either id exists or that a pair is unique.
				m_db.execSQL("create table if not exists rz_category_map (id integer primary key autoincrement not null," +
						"categoryId integer,productId integer);");
				// Runs the migration once per instance; on a new file it records version 2,
				// because UpdateDB treats a missing _db_version as current.
				if(!m_isUpdated) { UpdateDB(); } 
			}catch(SQLException e) {
				Log.e(TAG, "execSQL failed:"+e.getMessage());
				// Logged and rethrown to the caller; only SQLException is caught here.
				throw e;
			}
		}
		return m_db;
	}
	
	/**
	 * Closes and clears the cached handle first so the file is no longer held open, then removes
	 * the file for the current app id. The next getDatabase call creates an empty database. Errors
	 * while deleting are printed and swallowed.
	 */
	public void deleteDatabase() {
		if(m_db!=null) { 
			m_db.close();
			m_db = null;
		}
		try {
			// Resolves the same relative name that openOrCreateDatabase used to an absolute file
			// path.
			File f = MyApp.getContext().getDatabasePath(getDatabasePath());
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Schema version that the current table definitions correspond to; UpdateDB migrates stored
	 * versions below it one step at a time.
	 */
	static final int s_DbVersion = 2;
	/**
	 * Compares the stored _db_version with s_DbVersion and applies the missing steps in order.
	 * Example: a stored 0 runs step 0 (count_type on both record tables) and then step 1 (card
	 * columns on both), saving 1 and then 2. A file with no stored version is taken to be current
	 * and just records 2.
	 */
	public void UpdateDB() {
		// It can run from inside getDatabase because m_db is already set there, so this returns
		// the handle instead of opening again.
		SQLiteDatabase db = getDatabase();
		if(db==null) { Log.e(TAG, "fail get database"); return; }
		if(m_isUpdated) { return; }
		int v = 0;
		if(settingExist("_db_version")) {
			// A stored value that is not a number falls back to s_DbVersion, which makes the
			// method end as already current.
			v = settingGetValueInt("_db_version", s_DbVersion);
		} else {
			settingSetValue("_db_version", Integer.toString(s_DbVersion));
			v = s_DbVersion;
		}
		if(v==s_DbVersion) { 
			// Marking the instance updated lets later getDatabase opens skip this check.
			m_isUpdated= true; 
			Log.i(TAG, "database is the latest. Do not need to update.");
			return; 
		}
		Log.i(TAG, "ready to update db from "+Integer.toString(v)+" to "+Integer.toString(s_DbVersion));
		// Kept only so the log line can show the starting version after v has advanced.
		final int fromVersion = v;
		// apply each schema step in turn, storing the reached version after every step
		for(int i=v; i<s_DbVersion; i++) {
			// Step i takes the schema from version i to i+1. An SQLException from any statement
			// propagates out and leaves _db_version at the last completed step, so a later
			// UpdateDB run starts from there.
			if(i==0) {
				final String sql1 = "alter table rz_dallanex_records add column count_type varchar(32)";
				db.execSQL(sql1);
				Log.i(TAG, "update DB OK, sql: "+sql1);
				final String sql2 = "alter table rz_lklpay_records add column count_type varchar(32)";
				db.execSQL(sql2);
				Log.i(TAG, "update DB OK, sql: "+sql2);
				v++;
				// Saving after each step means a partly completed run is not redone from the
				// beginning.
				settingSetValue("_db_version", Integer.toString(v));
			}
			else if(i==1) {
				final String sql1 = "alter table rz_dallanex_records add column card_code varchar(32)";
				final String sql2 = "alter table rz_dallanex_records add column card_title varchar(32)";
				final String sql3 = "alter table rz_dallanex_records add column card_amount integer";
				db.execSQL(sql1);
				db.execSQL(sql2);
				db.execSQL(sql3);
				Log.i(TAG, "update DB OK, sql: "+sql1);
				Log.i(TAG, "update DB OK, sql: "+sql2);
				Log.i(TAG, "update DB OK, sql: "+sql3);
				final String sql4 = "alter table rz_lklpay_records add column card_code varchar(32)";
				final String sql5 = "alter table rz_lklpay_records add column card_title varchar(32)";
				final String sql6 = "alter table rz_lklpay_records add column card_amount integer";
				db.execSQL(sql4);
				db.execSQL(sql5);
				db.execSQL(sql6);
				Log.i(TAG, "update DB OK, sql: "+sql4);
				Log.i(TAG, "update DB OK, sql: "+sql5);
				Log.i(TAG, "update DB OK, sql: "+sql6);
				v++;
				settingSetValue("_db_version", Integer.toString(v));
			}
			else if(i==2) {
				db.execSQL("create table if not exists rz_payment (id integer primary key autoincrement not null, shopNo varchar(32)" +
						",cashierNo varchar(32)" + ",employee varchar(32)" + ",goodsName varchar(64)" + 
						",orderNo varchar(64)" + ",payMethod varchar(64)" + ",payNo varchar(32)" + ",amount integer default(0)" + ",payTime varchar(32)" +
						",reason varchar(64)" + ",remark varchar(64)" + ",bcNumber varchar(32)" + ",bcDisplay varchar(32)" + ",bcMobile varchar(32)" +
						",bcAmount integer default(0)" + ",bcPoint integer,cardCode varchar(32),cardTitle varchar(32),cardAmount integer," +
						"count_type varchar(32) );");
				v++;
				settingSetValue("_db_version", Integer.toString(v));
			}
			Log.i(TAG, "success update db from "+Integer.toString(fromVersion)+" to "+Integer.toString(v));
		}
		// Reached only when every step ran without throwing.
		m_isUpdated= true;
		Log.i(TAG, "database update done");
	}
	
	/**
	 * Returns true when at least one rz_setting row has this name. Any error, including a failed
	 * open rethrown by getDatabase, is printed and reported as false.
	 */
	public boolean settingExist(String name) {
		try {
			SQLiteDatabase db = getDatabase();
			// String.valueOf turns a null name into the text "null", so a null name is looked up
			// as that literal string.
			Cursor c = db.rawQuery("select sid from rz_setting where sname=?", new String[]{String.valueOf(name)});
			if(c!=null) {
				if(c.moveToFirst()) {
					Log.v(TAG, "find setting sname="+name);
					c.close();
					return true;
				}
				c.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the svalue of the first matching row, or "" when no row matches or the query fails;
	 * the typed getters below parse this string.
	 */
	public String settingGetValue(String name) {
		String value = "";
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select svalue from rz_setting where sname=?", new String[]{String.valueOf(name)});
			if(c!=null) {
				if(c.moveToFirst()) {
					value = c.getString(0);
				}
				c.close();
			}else {
				Log.e(TAG, "cannot find setting by sname="+name);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Example: a stored "15" returns 15. A missing setting yields "", whose parse throws
	 * NumberFormatException, so def is returned and the stack trace printed.
	 */
	public int settingGetValueInt(String name, int def) {
		String value = settingGetValue(name);
		int rv = def;
		try {
			rv = Integer.parseInt(value);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	/**
	 * Needed for values beyond the int range, such as the millisecond counts that the Date and
	 * Calendar setters store.
	 */
	public long settingGetValueLong(String name, long def) {
		String value = settingGetValue(name);
		long rv = def;
		try {
			rv = Long.parseLong(value);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	/**
	 * Boolean.parseBoolean does not throw: "true" in any letter case gives true, and every other
	 * string, including "" for a missing setting, gives false.
	 */
	public boolean settingGetValueBoolean(String name, boolean def) {
		String value = settingGetValue(name);
		boolean rv = def;
		try {
			rv = Boolean.parseBoolean(value);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return rv;
	}
	
	/**
	 * Reads the setting as epoch milliseconds. A missing or unparsable value becomes 0 through
	 * settingGetValueLong, which gives the epoch instant rather than null.
	 */
	public Date settingGetValueDate(String name) {
		try {
			final long mt = settingGetValueLong(name, 0);
			Date date = new Date(mt);
			return date;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Formats with the caller's SimpleDateFormat pattern in the default time zone. An invalid
	 * pattern makes the constructor throw IllegalArgumentException, which is not caught here.
	 */
	public String settingGetValueDateFormat(String name, String format) {
		Date date = settingGetValueDate(name);
		if(date==null) { return ""; }
		SimpleDateFormat f = new SimpleDateFormat(format);
		return f.format(date);
	}
	/**
	 * Same as the overload above, with a fixed year-to-seconds pattern and a 24-hour clock.
	 */
	public String settingGetValueDateFormat(String name) {
		Date date = settingGetValueDate(name);
		if(date==null) { return ""; }
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(date);
	}
	
	/**
	 * Upserts a setting: updates every row with this name when one exists, otherwise inserts a new
	 * row. Failures are logged and swallowed, so callers get no signal that the write did not
	 * happen.
	 */
	public void settingSetValue(String name, String value) {
		try {
			SQLiteDatabase db = getDatabase();
			// settingExist reports false on any error, in which case this takes the insert path.
			if(settingExist(name)) {
				db.execSQL("update rz_setting set svalue=? where sname=?;", new Object[]{value, String.valueOf(name)});
				Log.i(TAG, "set setting sname="+name+",svalue="+value);
			} else {
				db.execSQL("insert into rz_setting (sname,svalue) values (?,?);", 
						new Object[]{name, value});
				Log.i(TAG, "add new setting sname="+name+",svalue="+value);
			}

		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void settingSetValue(String name, int value) { settingSetValue(name, Integer.toString(value)); }
	public void settingSetValue(String name, long value) { settingSetValue(name, Long.toString(value)); }
	public void settingSetValue(String name, boolean value) { settingSetValue(name, Boolean.toString(value)); }
	/**
	 * Dates and calendars are stored as millisecond counts through the long overload, the form
	 * settingGetValueDate reads back. A null Date throws NullPointerException here.
	 */
	public void settingSetValue(String name, Date value) { settingSetValue(name, value.getTime()); }
	/**
	 * Stores the current wall-clock time in milliseconds under the given name.
	 */
	public void settingSetValueDateNow(String name) { 
		final long nowMs = System.currentTimeMillis();
		settingSetValue(name, new Date(nowMs)); 
	}
	public void settingSetValue(String name, Calendar value) { settingSetValue(name, value.getTimeInMillis()); }

	
	/**
	 * Returns an open cursor over every app row whose app_checked is not 2, ordered by app_checked
	 * descending; the caller must close it. Columns come in the order app_id, app_name,
	 * app_imageID, app_checked, app_position.
	 */
	public Cursor appListAll (){
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery("select app_id, app_name, app_imageID, app_checked, app_position from rz_app_list where app_checked != 2 order by app_checked desc", null);
		return cursor;
	}

	/**
	 * The app's stored position, 0 when the row is missing.
	 */
	public long appPosition(long appId) {
		Cursor c = getDatabase().rawQuery("select app_position from rz_app_list where app_id = ?", new String[]{String.valueOf(appId)});
		// The cursor is closed before returning, so only the value leaves the method.
		long position = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		return position;
	}

	/**
	 * Only rows whose app_checked equals 1, ordered by app_position ascending, with the same
	 * column order as appListAll; the caller closes the cursor.
	 */
	public Cursor appListChecked () {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery("select app_id, app_name, app_imageID, app_checked, app_position from rz_app_list where app_checked = 1 order by app_position asc", null);
		return cursor;
	}
	
	/**
	 * Inserts one row and writes the generated id back into appList.m_id, narrowed to int.
	 * insertOrThrow raises SQLException on failure, and it is not caught here.
	 */
	public void insertAppList(HCAppList appList){
		SQLiteDatabase db = getDatabase();
		ContentValues v = new ContentValues();
		v.put("app_name", appList.m_name);
		v.put("app_imageID", appList.m_imageID);
		v.put("app_checked", appList.m_cheched);
		v.put("app_position", appList.m_position);
		appList.m_id = (int) db.insertOrThrow("rz_app_list", null, v);
	}
	
	/**
	 * A null where clause makes delete remove every app row.
	 */
	public void deleteAppList(){
		SQLiteDatabase db = getDatabase();
		db.delete("rz_app_list", null, null);
	}
	
	/**
	 * Runs the caller's SQL text unchanged against this database; nothing is returned, so results
	 * of a query statement are discarded.
	 */
	public void updateApplist(String sql){
		SQLiteDatabase db = getDatabase();
		db.execSQL(sql);
	}
	
	/**
	 * Runs the caller's query unchanged with no bound arguments and returns the open cursor for
	 * the caller to close.
	 */
	public Cursor getappList(String sql){
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Returns the local id of the payment with this order number, or 0 when none exists or the
	 * query fails; addPayment treats 0 as "insert". Autoincrement ids start at 1, so 0 never names
	 * a real row.
	 */
	public long getPaymentId(String exOrderNo) {
		long id = 0;
		try {
			SQLiteDatabase db = getDatabase();
			// A null exOrderNo is sent as the text "null", which does not match rows whose orderNo
			// is NULL.
			Cursor c = db.rawQuery("select id from rz_payment where orderNo=?", new String[]{String.valueOf(exOrderNo)});
			if(c!=null) {
				if(c.moveToFirst()) {
					id = c.getInt(0);
					Log.v(TAG, "find rz_payment id="+Long.toString(id)+",by orderNo="+exOrderNo);
				}
				c.close();
			}else {
				id = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}
	
	/**
	 * Builds a Payment from the first matching row, or returns null when none matches. Indexes 0
	 * to 20 follow the select list, so the two must change together. Exceptions are not caught.
	 */
	public Payment getPaymentByOrderNo(String orderNo) {
		SQLiteDatabase db = getDatabase();
		Payment payment = null;
		Cursor cursor = db.rawQuery("select id,shopNo,cashierNo,employee,goodsName," +
				"orderNo,payMethod,payNo,amount,payTime," +
				"reason,remark,bcNumber,bcDisplay,bcMobile," +
				"bcAmount,bcPoint,cardCode,cardTitle,cardAmount," +
				"count_type from rz_payment where orderNo=?", new String[]{String.valueOf(orderNo)});
		if(cursor!=null) {
			if(cursor.moveToFirst()) {
				payment = new Payment();
				payment.id = cursor.getInt(0);
				payment.shopNo = cursor.getString(1);
				payment.cashierNo = cursor.getString(2);
				payment.employee = cursor.getString(3);
				payment.goodsName = cursor.getString(4);
				payment.orderNo = cursor.getString(5);
				payment.payMethod = cursor.getString(6);
				payment.payNo = cursor.getString(7);
				payment.amount = cursor.getInt(8);
				payment.payTime = cursor.getString(9);
				payment.reason = cursor.getString(10);
				payment.remark = cursor.getString(11);
				payment.bcNumber = cursor.getString(12);
				payment.bcDisplay = cursor.getString(13);
				payment.bcMobile = cursor.getString(14);
				payment.bcAmount = cursor.getInt(15);
				payment.bcPoint = cursor.getInt(16);
				
				payment.cardCode = cursor.getString(17);
				payment.cardTitle = cursor.getString(18);
				payment.cardAmount = cursor.getInt(19);
				payment.count_type = cursor.getString(20);
			}
			cursor.close();
		}
		return payment;
	}

	
	/**
	 * Upserts by orderNo. With no existing row it inserts and writes the new id into payment.id;
	 * otherwise it overwrites every column of that row, matched by id. Returns the row id, or 0
	 * when anything throws.
	 */
	public long addPayment(Payment payment) {
		try {
			SQLiteDatabase db = getDatabase();
			// Lookup failures also return 0, so a failed lookup leads to an insert attempt.
			long id = getPaymentId(payment.orderNo);
			if(id==0) {
				ContentValues v = new ContentValues();
				v.put("shopNo", payment.shopNo);
				v.put("cashierNo", payment.cashierNo);
				v.put("employee", payment.employee);
				v.put("goodsName", payment.goodsName);
				v.put("orderNo", payment.orderNo);
				
				v.put("payMethod", payment.payMethod);
				v.put("payNo", payment.payNo);
				v.put("amount", payment.amount);
				v.put("payTime", payment.payTime);
				v.put("reason", payment.reason);
				
				v.put("remark", payment.remark);
				v.put("bcNumber", payment.bcNumber);
				v.put("bcDisplay", payment.bcDisplay);
				v.put("bcMobile", payment.bcMobile);
				v.put("bcAmount", payment.bcAmount);
				
				v.put("bcPoint", payment.bcPoint);
				v.put("cardCode", payment.cardCode);
				v.put("cardTitle", payment.cardTitle);
				v.put("cardAmount", payment.cardAmount);
				v.put("count_type", payment.count_type);
				
				id = db.insertOrThrow("rz_payment", null, v);
				payment.id = id;
				Log.i(TAG, "add rz_payment id="+Long.toString(id)+",orderNo="+payment.orderNo+
						", payMethod="+payment.payMethod+", amount="+payment.amount);
			}else{
				// The update path leaves payment.id as it was. The id, taken from the database, is
				// appended as text, while every column value is bound as a parameter in the same
				// order as the set list.
				db.execSQL("update rz_payment set shopNo=?,cashierNo=?,employee=?,goodsName=?,orderNo=?," +
						"payMethod=?,payNo=?,amount=?,payTime=?,reason=?," +
						"remark=?,bcNumber=?,bcDisplay=?,bcMobile=?,bcAmount=?," +
						"bcPoint=?,cardCode=?,cardTitle=?,cardAmount=?,count_type=?" +
						" where id="+Long.toString(id)+";",
						new Object[]{ 
						payment.shopNo, payment.cashierNo, payment.employee, payment.goodsName, payment.orderNo,
						payment.payMethod, payment.payNo, payment.amount, payment.payTime, payment.reason,
						payment.remark, payment.bcNumber, payment.bcDisplay, payment.bcMobile, payment.bcAmount,
						payment.bcPoint, payment.cardCode, payment.cardTitle, payment.cardAmount, payment.count_type 
						});
				Log.i(TAG, "update rz_payment id="+Long.toString(id)+",orderNo="+payment.orderNo+
						", payMethod="+payment.payMethod+", amount="+payment.amount);
			}
			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same contract as getPaymentId, for rz_dallanex_records keyed by orderId: the row id, or 0
	 * when absent or on error.
	 */
	public long getRzDallaNexRecordId(String orderId) {
		long id = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select id from rz_dallanex_records where orderId=?", new String[]{String.valueOf(orderId)});
			if(c!=null) {
				if(c.moveToFirst()) {
					id = c.getInt(0);
					Log.v(TAG, "find rz_dallanex_records id="+Long.toString(id)+",by orderId="+orderId);
				}
				c.close();
			}else {
				id = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}
	
	/**
	 * Builds a DallaNexRecord from the first row with this orderId, or returns null. The 37
	 * selected columns map to indexes 0 to 36 in select order; amount and the other money fields
	 * are read as text, while code, ci_lAmount, ci_lPoint and card_amount are read as int.
	 */
	public DallaNexRecord getRzDallaNexRecord(String orderId) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery("select id,code,message,orderId,amount," +
				"payType,tradeNo,orderDate,platTime,payDay," +
				"paySeq,unionPayMerId,unionPayPosId,uMerId,uPosId," +
				"bankName,account,cardExpiryDate,uPayTrace,batchId," +
				"resultCode,marketName,orgAmount,reduceAmt,coupAmount," +
				"payAmount,goodsName,cashier,ci_number,ci_display," +
				"ci_mobile,ci_lAmount,ci_lPoint,count_type,card_code," +
				"card_title,card_amount from rz_dallanex_records where orderId=?", new String[]{String.valueOf(orderId)});
		DallaNexRecord rz = null;
		if(cursor!=null) {
			if(cursor.moveToFirst()) {
				rz = new DallaNexRecord();
				rz.id = cursor.getInt(0);
				rz.code = cursor.getInt(1);
				rz.message = cursor.getString(2);
				rz.orderId = cursor.getString(3);
				rz.amount = cursor.getString(4);
				
				rz.payType = cursor.getString(5);
				rz.tradeNo = cursor.getString(6);
				rz.orderDate = cursor.getString(7);
				rz.platTime = cursor.getString(8);
				rz.payDay = cursor.getString(9);
				
				rz.paySeq = cursor.getString(10);
				rz.unionPayMerId = cursor.getString(11);
				rz.unionPayPosId = cursor.getString(12);
				rz.uMerId = cursor.getString(13);
				rz.uPosId = cursor.getString(14);
				
				rz.bankName = cursor.getString(15);
				rz.account = cursor.getString(16);
				rz.cardExpiryDate = cursor.getString(17);
				rz.uPayTrace = cursor.getString(18);
				rz.batchId = cursor.getString(19);
				
				rz.resultCode = cursor.getString(20);
				rz.marketName = cursor.getString(21);
				rz.orgAmount = cursor.getString(22);
				rz.reduceAmt = cursor.getString(23);
				rz.coupAmount = cursor.getString(24);
				
				rz.payAmount = cursor.getString(25);
				rz.goodsName = cursor.getString(26);
				rz.cashier = cursor.getString(27);
				rz.ci_number = cursor.getString(28);
				rz.ci_display = cursor.getString(29);
				
				rz.ci_mobile = cursor.getString(30);
				rz.ci_lAmount = cursor.getInt(31);
				rz.ci_lPoint = cursor.getInt(32);
				
				rz.count_type = cursor.getString(33);
				rz.card_code = cursor.getString(34);
				rz.card_title = cursor.getString(35);
				rz.card_amount = cursor.getInt(36);
			}
			cursor.close();
		}
		return rz;
	}

	
	/**
	 * Upsert keyed by orderId. The insert path writes the new id into rz.id; the update path
	 * rewrites every column of all rows with that orderId. Returns the row id, or 0 after a caught
	 * exception.
	 */
	public long addRzDallaNexRecord(DallaNexRecord rz) {
		try {
			SQLiteDatabase db = getDatabase();
			long id = getRzDallaNexRecordId(rz.orderId);
			if(id==0) {
				ContentValues v = new ContentValues();
				v.put("code", rz.code);
				v.put("message", rz.message);
				v.put("orderId", rz.orderId);
				v.put("amount", rz.amount);
				v.put("payType", rz.payType);
				
				v.put("tradeNo", rz.tradeNo);
				v.put("orderDate", rz.orderDate);
				v.put("platTime", rz.platTime);
				v.put("payDay", rz.payDay);
				v.put("paySeq", rz.paySeq);
				
				v.put("unionPayMerId", rz.unionPayMerId);
				v.put("unionPayPosId", rz.unionPayPosId);
				v.put("uMerId", rz.uMerId);
				v.put("uPosId", rz.uPosId);
				v.put("bankName", rz.bankName);
				
				v.put("account", rz.account);
				v.put("cardExpiryDate", rz.cardExpiryDate);
				v.put("uPayTrace", rz.uPayTrace);
				v.put("batchId", rz.batchId);
				v.put("resultCode", rz.resultCode);
				
				v.put("marketName", rz.marketName);
				v.put("orgAmount", rz.orgAmount);
				v.put("reduceAmt", rz.reduceAmt);
				v.put("coupAmount", rz.coupAmount);
				v.put("payAmount", rz.payAmount);
				
				v.put("goodsName", rz.goodsName);
				v.put("cashier", rz.cashier);
				v.put("ci_number", rz.ci_number);
				v.put("ci_display", rz.ci_display);
				v.put("ci_mobile", rz.ci_mobile);
				
				v.put("ci_lAmount", rz.ci_lAmount);
				v.put("ci_lPoint", rz.ci_lPoint);
				
				v.put("count_type", rz.count_type);
				v.put("card_code", rz.card_code);
				v.put("card_title", rz.card_title);
				v.put("card_amount", rz.card_amount);
				
				id = db.insertOrThrow("rz_dallanex_records", null, v);
				rz.id = id;
				Log.i(TAG, "add rz_dallanex_records id="+Long.toString(id)+",orderId="+rz.orderId+
						", payType="+rz.payType+", amount="+rz.amount);
			}else{
				// The final bound value repeats orderId for the where clause, so the argument
				// array must stay aligned with the 36 assignments followed by that key.
				db.execSQL("update rz_dallanex_records set code=?,message=?,orderId=?,amount=?,payType=?," +
						"tradeNo=?,orderDate=?,platTime=?,payDay=?,paySeq=?," +
						"unionPayMerId=?,unionPayPosId=?,uMerId=?,uPosId=?,bankName=?," +
						"account=?,cardExpiryDate=?,uPayTrace=?,batchId=?,resultCode=?," +
						"marketName=?,orgAmount=?,reduceAmt=?,coupAmount=?,payAmount=?," +
						"goodsName=?,cashier=?,ci_number=?,ci_display=?,ci_mobile=?," +
						"ci_lAmount=?,ci_lPoint=?,count_type=?,card_code=?,card_title=?," +
						"card_amount=? where orderId=?;", 
						new Object[]{ 
						rz.code, rz.message, rz.orderId, rz.amount, rz.payType,
						rz.tradeNo, rz.orderDate, rz.platTime, rz.payDay, rz.paySeq,
						rz.unionPayMerId, rz.unionPayPosId, rz.uMerId, rz.uPosId, rz.bankName,
						rz.account, rz.cardExpiryDate, rz.uPayTrace, rz.batchId, rz.resultCode,
						rz.marketName, rz.orgAmount, rz.reduceAmt, rz.coupAmount, rz.payAmount,
						rz.goodsName, rz.cashier, rz.ci_number, rz.ci_display, rz.ci_mobile,
						rz.ci_lAmount, rz.ci_lPoint, rz.count_type, rz.card_code, rz.card_title,
						rz.card_amount, String.valueOf(rz.orderId) 
						});
				Log.i(TAG, "update rz_dallanex_records id="+Long.toString(id)+",orderId="+rz.orderId+
						", payType="+rz.payType+", amount="+rz.amount);
			}
			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same contract as getPaymentId, for rz_lklpay_records keyed by order_no: the row id, or 0
	 * when absent or on error.
	 */
	public long getLklPayRecordId(String order_no) {
		long id = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select id from rz_lklpay_records where order_no=?", new String[]{String.valueOf(order_no)});
			if(c!=null) {
				if(c.moveToFirst()) {
					id = c.getInt(0);
					Log.v(TAG, "find rz_lklpay_records id="+Long.toString(id)+",by order_no="+order_no);
				}
				c.close();
			}else {
				id = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}
	
	/**
	 * Fills an LklPayRecord from the first row with this order_no, or returns null; the 30
	 * selected columns map to indexes 0 to 29 in select order.
	 */
	public LklPayRecord getLklPayRecord(String order_no) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery("select id,msg_tp,pay_tp,refernumber,order_no," +
				"card_no,batchbillno,time_stamp,reason,adddataword," +
				"card_org,remarkinfo,merid,termid,batchno," +
				"systraceno,authcode,orderid_scan,amt,goodsName," +
				"cashier,ci_number,ci_display,ci_mobile,ci_lAmount,ci_lPoint," +
				"count_type,card_code,card_title,card_amount from rz_lklpay_records where order_no=?", new String[]{String.valueOf(order_no)});
		LklPayRecord lkl = null;
		if(cursor!=null) {
			if(cursor.moveToFirst()) {
				lkl = new LklPayRecord();
				lkl.id = cursor.getInt(0);
				lkl.msg_tp = cursor.getString(1);
				lkl.pay_tp = cursor.getString(2);
				lkl.refernumber = cursor.getString(3);
				lkl.order_no = cursor.getString(4);
				
				lkl.card_no = cursor.getString(5);
				lkl.batchbillno = cursor.getString(6);
				lkl.time_stamp = cursor.getString(7);
				lkl.reason = cursor.getString(8);
				lkl.adddataword = cursor.getString(9);
				
				lkl.card_org = cursor.getString(10);
				lkl.remarkinfo = cursor.getString(11);
				lkl.merid = cursor.getString(12);
				lkl.termid = cursor.getString(13);
				lkl.batchno = cursor.getString(14);
				
				lkl.systraceno = cursor.getString(15);
				lkl.authcode = cursor.getString(16);
				lkl.orderid_scan = cursor.getString(17);
				lkl.amt = cursor.getString(18);
				lkl.goodsName = cursor.getString(19);
				
				lkl.cashier = cursor.getString(20);
				lkl.ci_number = cursor.getString(21);
				lkl.ci_display = cursor.getString(22);
				lkl.ci_mobile = cursor.getString(23);
				
				lkl.ci_lAmount = cursor.getInt(24);
				lkl.ci_lPoint = cursor.getInt(25);
				
				lkl.count_type = cursor.getString(26);
				lkl.card_code = cursor.getString(27);
				lkl.card_title = cursor.getString(28);
				lkl.card_amount = cursor.getInt(29);
			}
			cursor.close();
		}
		return lkl;
	}

	
	/**
	 * Upsert keyed by order_no, with the same rules as addRzDallaNexRecord: the insert path sets
	 * lkl.id, the update path rewrites all rows with that order_no, and 0 is returned after any
	 * caught exception.
	 */
	public long addLklPayRecord(LklPayRecord lkl) {
		try {
			SQLiteDatabase db = getDatabase();
			long id = getLklPayRecordId(lkl.order_no);
			if(id==0) {
				ContentValues v = new ContentValues();
				v.put("msg_tp", lkl.msg_tp);
				v.put("pay_tp", lkl.pay_tp);
				v.put("refernumber", lkl.refernumber);
				v.put("order_no", lkl.order_no);
				v.put("card_no", lkl.card_no);
				
				v.put("batchbillno", lkl.batchbillno);
				v.put("time_stamp", lkl.time_stamp);
				v.put("reason", lkl.reason);
				v.put("adddataword", lkl.adddataword);
				v.put("card_org", lkl.card_org);
				
				v.put("remarkinfo", lkl.remarkinfo);
				v.put("merid", lkl.merid);
				v.put("termid", lkl.termid);
				v.put("batchno", lkl.batchno);
				v.put("systraceno", lkl.systraceno);
				
				v.put("authcode", lkl.authcode);
				v.put("orderid_scan", lkl.orderid_scan);
				v.put("amt", lkl.amt);
				v.put("goodsName", lkl.goodsName);
				v.put("cashier", lkl.cashier);
				
				v.put("ci_number", lkl.ci_number);
				v.put("ci_display", lkl.ci_display);
				v.put("ci_mobile", lkl.ci_mobile);
				
				v.put("ci_lAmount", lkl.ci_lAmount);
				v.put("ci_lPoint", lkl.ci_lPoint);
				
				v.put("count_type", lkl.count_type);
				v.put("card_code", lkl.card_code);
				v.put("card_title", lkl.card_title);
				v.put("card_amount", lkl.card_amount);
				
				id = db.insertOrThrow("rz_lklpay_records", null, v);
				lkl.id = id;
				Log.i(TAG, "add rz_lklpay_records id="+Long.toString(id)+",order_no="+lkl.order_no+
						", pay_tp="+lkl.pay_tp+", amt="+lkl.amt);
			}else{
				db.execSQL("update rz_lklpay_records set msg_tp=?,pay_tp=?,refernumber=?,order_no=?,card_no=?," +
						"batchbillno=?,time_stamp=?,reason=?,adddataword=?,card_org=?," +
						"remarkinfo=?,merid=?,termid=?,batchno=?,systraceno=?," +
						"authcode=?,orderid_scan=?,amt=?,goodsName=?,cashier=?,"+
						"ci_number=?,ci_display=?,ci_mobile=?,ci_lAmount=?,ci_lPoint=?,"+
						"count_type=?,card_code=?,card_title=?,card_amount=? where order_no=?;", 
						new Object[]{ 
						lkl.msg_tp, lkl.pay_tp, lkl.refernumber, lkl.order_no, lkl.card_no,
						lkl.batchbillno, lkl.time_stamp, lkl.reason, lkl.adddataword, lkl.card_org,
						lkl.remarkinfo, lkl.merid, lkl.termid, lkl.batchno, lkl.systraceno,
						lkl.authcode, lkl.orderid_scan, lkl.amt, lkl.goodsName, lkl.cashier,
						lkl.ci_number, lkl.ci_display, lkl.ci_mobile, lkl.ci_lAmount, lkl.ci_lPoint,
						lkl.count_type, lkl.card_code, lkl.card_title, lkl.card_amount,
						String.valueOf(lkl.order_no)
						});
				Log.i(TAG, "update rz_lklpay_records id="+Long.toString(id)+",order_no="+lkl.order_no+
						", pay_tp="+lkl.pay_tp+", amt="+lkl.amt);
			}
			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Total number of rows in rz_product, or 0 on error.
	 */
	public long getRzProductCount() {
		long count = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select count(*) as count from rz_product", null);
			if(c!=null) {
				if(c.moveToFirst()) {
					count = c.getInt(0);
					Log.v(TAG, "find rz_product count="+count);
				}
				c.close();
			}else {
				count = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return count;
	}
	
	/**
	 * Row id of the product with this guid, or 0 when absent or on error; addRzProduct uses it to
	 * choose between insert and update.
	 */
	public long getRzProductId(String exGuid) {
		long id = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select id from rz_product where guid=?", new String[]{String.valueOf(exGuid)});
			if(c!=null) {
				if(c.moveToFirst()) {
					id = c.getInt(0);
					Log.v(TAG, "find rz_product id="+Long.toString(id)+",by guid="+exGuid);
				}
				c.close();
			}else {
				id = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}
	
	/**
	 * Upserts by guid: inserts and sets product.id when the guid is new, otherwise overwrites the
	 * row matching that guid. Returns the id, or 0 after a caught exception; the result is the
	 * local id that addRzCategoryMap expects.
	 */
	public long addRzProduct(Product product) {
		try {
			SQLiteDatabase db = getDatabase();
			long id = getRzProductId(product.getGuid());
			
			if(id==0) {
				ContentValues v = new ContentValues();
				
				v.put("guid", product.getGuid());
				v.put("code", product.getCode());
				v.put("barcode", product.getBarcode());
				v.put("name", product.getName());
				v.put("longName", product.getlongName());
				
				v.put("price", product.getPrice());
				v.put("unit", product.getUnit());
				v.put("stock", product.getStock());
				v.put("stockUnit", product.getStockUnit());
				v.put("image", product.getImage());
				
				id = db.insertOrThrow("rz_product", null, v);
				product.id = id;
				Log.i(TAG, "add rz_product id="+Long.toString(id)+",guid="+product.getGuid()+ ", name="+product.getName());
			}else{
				db.execSQL("update rz_product set guid=?,code=?,barcode=?,name=?,longName=?,price=?,unit=?,stock=?,stockUnit=?,image=? where guid=?;", 
						new Object[]{ 
						product.getGuid(), product.getCode(), product.getBarcode(), product.getName(),product.getlongName(),
						product.getPrice(),product.getUnit(),product.getStock(),product.getStockUnit(),product.getImage(),
						String.valueOf(product.getGuid())
						});
				Log.i(TAG, "update rz_product id="+Long.toString(id)+",guid="+product.getGuid()+ ", name="+product.getName());
			}
			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Clears all products. With AUTOINCREMENT, SQLite does not reuse ids after deletion, so
	 * products inserted later get new ids, and existing rz_category_map rows are not rewritten to
	 * follow them.
	 */
	public void deleteRzProduct(){
		SQLiteDatabase db = getDatabase();
		db.delete("rz_product", null, null);
	}
	
	/**
	 * Total number of rows in rz_category, or 0 on error.
	 */
	public long getRzCategoryCount() {
		long count = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select count(*) as count from rz_category", null);
			if(c!=null) {
				if(c.moveToFirst()) {
					count = c.getInt(0);
					Log.v(TAG, "find rz_product count="+count);
				}
				c.close();
			}else {
				count = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return count;
	}
	
	/**
	 * Counts categories whose parentId equals the argument; top-level categories are stored with
	 * parentId 0, so passing 0 counts them. The number is concatenated into the SQL text.
	 */
	public long getRzCategoryCount(long exParentId) {
		long count = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select count(*) as count from rz_category where parentId="+exParentId+";", null);
			if(c!=null) {
				if(c.moveToFirst()) {
					count = c.getInt(0);
					Log.v(TAG, "find rz_category parentId="+exParentId+", count="+count);
				}
				c.close();
			}else {
				count = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return count;
	}
	
	/**
	 * Looks up a category by exact name. Null or empty names return 0 without a query, which
	 * addRzCategory takes to mean "no parent". Name is the only key, so two categories sharing a
	 * name resolve to the same row.
	 */
	public long getRzCategoryId(String exCategoryName) {
		long id = 0;
		if(exCategoryName==null||exCategoryName.isEmpty()) { return 0; }
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select id from rz_category where name=?", new String[]{exCategoryName});
			if(c!=null) {
				if(c.moveToFirst()) {
					id = c.getInt(0);
					Log.v(TAG, "find rz_category id="+Long.toString(id)+",by name="+exCategoryName);
				}
				c.close();
			}else {
				id = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}
	
	/**
	 * Upserts a category keyed by name and stores its parent as a local id. Example: adding A with
	 * no parent stores parentId 0 and, in an empty table, gets id 1; adding B with parent A then
	 * stores parentId 1. Had B come first, the parent lookup would give 0, and B would keep
	 * parentId 0 until it is added again after A.
	 */
	public long addRzCategory(Category category) {
		try {
			SQLiteDatabase db = getDatabase();
			long parentCategoryId = getRzCategoryId(category.getParent());

			long id = getRzCategoryId(category.getName());
			if(id==0) {
				ContentValues v = new ContentValues();
			
				v.put("name", category.getName());
				v.put("parentId", parentCategoryId);
				v.put("color", category.getColor());
				v.put("_index", category.getIndex());
				v.put("disable", category.getDisable());
				v.put("description", category.getDescription());
				
				id = db.insertOrThrow("rz_category", null, v);
				category.id = id;
				Log.i(TAG, "add rz_category id="+Long.toString(id)+",name="+category.getName()+ ", parentId="+parentCategoryId);
			}else{
				// Matched by the id found from the name, so only that row changes; category.id is
				// set only on the insert path.
				db.execSQL("update rz_category set name=?,parentId=?,color=?,_index=?,disable=?,description=? where id=?;", 
						new Object[]{ 
						category.getName(), parentCategoryId, category.getColor(), category.getIndex(),
						category.getDisable(),category.getDescription(), id
						});
				Log.i(TAG, "update rz_category id="+Long.toString(id)+",name="+category.getName()+ ", parentId="+parentCategoryId);
			}
			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Removes all categories; their ids are not reused, so rz_category_map rows that pointed at
	 * them no longer match any category.
	 */
	public void deleteRzCategory(){
		SQLiteDatabase db = getDatabase();
		db.delete("rz_category", null, null);
	}
	
	/**
	 * Counts mapping rows for a category rather than distinct products: addRzCategoryMap does not
	 * check for an existing pair, so a product linked twice counts twice.
	 */
	public long getRzProductCount(long exCategoryId) {
		long count = 0;
		try {
			SQLiteDatabase db = getDatabase();
			Cursor c = db.rawQuery("select count(*) as count from rz_category_map where categoryId="+exCategoryId+";", null);
			if(c!=null) {
				if(c.moveToFirst()) {
					count = c.getInt(0);
					Log.v(TAG, "find rz_category_map categoryId="+exCategoryId+", count="+count);
				}
				c.close();
			}else {
				count = 0;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		return count;
	}
	
	/**
	 * Inserts a link between the given local category and product ids and returns its row id, or 0
	 * after a caught exception. No lookup is done first, so every call adds a row.
	 */
	public long addRzCategoryMap(long categoryId, long productId) {
		try {
			SQLiteDatabase db = getDatabase();
			ContentValues v = new ContentValues();
		
			v.put("categoryId", categoryId);
			v.put("productId", productId);
			
			long id = db.insertOrThrow("rz_category_map", null, v);
			Log.i(TAG, "add rz_category_map id="+Long.toString(id)+",categoryId="+categoryId+ ", productId="+productId);

			return id;
		}catch(SQLException e) {
			Log.e(TAG, "execSQL faile:"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Removes every category-to-product link in one delete with no where clause.
	 */
	public void deleteRzCategoryMap(){
		SQLiteDatabase db = getDatabase();
		db.delete("rz_category_map", null, null);
	}
	
}
