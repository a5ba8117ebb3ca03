/*
 * Holds the SQL text for the per-user database: settings, contacts, chat messages, transfers,
 * member cards, push messages, and a chat session view over the messages.
 * ECDataManager.getDatabase runs these statements on every open, creating the tables before the
 * view that reads from them.
 */
package com.obvolia.ecim.data;

/**
 * The statements spell out their table names instead of using the TABLE_ constants, so renaming a
 * table means changing both.
 */
public class ECDataTable {
	/**settings*/
	public static final String TABLE_SETTING = "ec_setting";
	/**
	 * sname carries no unique rule, so ECDataManager keeps one row per name by checking before it
	 * writes.
	 */
	public static final String CREATE_TABLE_SETTING = "create table if not exists ec_setting"
			+ " (sid integer primary key autoincrement not null,"
			+ "sname varchar(128),"
			+ "svalue varchar(1024));";

	/**contacts*/
	public static final String TABLE_ECCONTACT = "rzyContact";
	/**
	 * SQLite applies type affinity to these declared types and does not enforce the varchar sizes,
	 * so lengths and ranges are not checked here.
	 */
	public static final String CREATE_TABLE_ECCONTACT = "CREATE TABLE IF NOT EXISTS rzyContact" 
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cnumber varchar(32), "
	            + "cguid varchar(64),"
	            + "cuserName varchar(32),"
				+ "cnick varchar(32),"
				+ "cgender int default 0, "
				+ "cage int default 0, "
				+ "cavatar varchar(255), "
				+ "csign varchar(128),"
				+ "cbirth datetime,"
				+ "cemail varchar(255), "
				+ "cmobile varchar(32), "
				+ "ccoin varchar(32), "
				+ "cfax varchar(32),"
				+ "csip varchar(32),"
				+ "cstatus int default 0, "
				+ "conline tinyeint default 0, "
				+ "cdevice varchar(32),"
				+ "cfriend tinyint default 0, "
				+ "clatest tinyeint default 0,"
				+ "created_at datetime,"
				+ "updated_at datetime" + ");";

	/**messages*/
	public static final String TABLE_ECMSG = "rzyChatMessage";
	/**
	 * Each row is one message. The session view groups rows by mpeercode and orders the groups by
	 * maddat, so those two columns decide which sessions appear and in what order.
	 */
	public static final String CREATE_TABLE_ECMSG = "CREATE TABLE IF NOT EXISTS rzyChatMessage"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mguid varchar(64),"
				+ "mfrom varchar(32),"
				+ "mfromnick varchar(32),"
				+ "mfromdevice varchar(32),"
				+ "mto varchar(32), "
				+ "mtonick varchar(32),"
				+ "mtokind int default 0,"
				+ "mpeer varchar(32), "
				+ "mpeercode varchar(64), "
				+ "mpeernick varchar(32),"
				+ "maddat datetime,"
				+ "msendat datetime,"
				+ "mread tinyint default 0,"
				+ "msend tinyint default 0,"
				+ "mcancel tinyint default 0,"
				+ "mstatus int default 0,"
				+ "mtype varchar(16),"
				+ "mcustomtype varchar(16),"
				+ "mtitle varchar(128),"
				+ "mmime varchar(32),"
				+ "mcontent TEXT, "
				+ "mstyle varchar(128),"
				+ "misfile tinyint default 0,"
				+ "mfilename varchar(255),"
				+ "mlocalfilename varchar(255),"
				+ "mfolder varchar(255),"
				+ "murl varchar(512),"
				+ "mthumburl varchar(512),"
				+ "msize int default 0,"
				+ "mduration int default 0,"
				+ "mprovider varchar(32),"
				+ "mfileid varchar(128),"
				+ "mkf tinyint default 0,"
				+ "mresult int default 0,"
				+ "created_at datetime,"
				+ "updated_at datetime "
				+ ");";

	/**view chatSession*/
	public static final String VIEW_ECCHATSESSION = "rzyChatSessionV";
	/**
	 * Gives one row per mpeercode from rzyChatMessage, ordered by maddat, newest first. With
	 * max(m.id) in the select, SQLite takes the other columns from each peer's newest message. A
	 * view holds no data of its own and needs rzyChatMessage to exist, so it is created after the
	 * tables.
	 */
	public static final String CREATE_VIEW_CHAT_SESSION = "CREATE VIEW IF NOT EXISTS rzyChatSessionV"
				+ " AS"
				+ " Select m.mfrom,m.mfromnick,m.mtokind,m.mpeer,m.mpeercode,m.mpeernick,m.mtype,m.mcontent,m.maddat,m.created_at,max(m.id)"
				+ "  FROM rzyChatMessage AS m GROUP BY m.mpeercode ORDER BY m.maddat DESC;";

	/**Transfer*/
    public static final String TABLE_ECTRANSFER = "ec_transfer";
    /**
     * transferId, userId and msgId are stored as TEXT with no uniqueness declared, so the same
     * triple can be stored more than once.
     */
    public static final String CREATE_TABLE_ECTRANSFER = "CREATE table IF NOT EXISTS"
            + " ec_transfer( id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "transferId TEXT, userId TEXT, msgId TEXT)";

	/**member card*/
	public static final String CREATE_TABLE_MEMBER_CARD = "create table if not exists"
				+ " hc_member_card"
				+ " (id integer primary key autoincrement not null,"
				+ "card_name varchar(256),"
				+ "card_litpic integer,"
				+ "card_frontpic varchar(256),"
				+ "card_backpic varchar(256),"
				+ "owner_name varchar(64),"
				+ "card_number varchar(64),"
				+ "owner_phone varchar(64),"
				+ "isMine integer);";

	/**push msg*/
	public static final String CREATE_TABLE_PUSH_MSG = "create table if not exists"
				+ " hc_push_msg"
				+ " (id integer primary key autoincrement not null,"
				+ "sid integer default(0),"
				+ "type integer default(0),"
				+ "title varchar(256),"
				+ "content varchar(1024),"
				+ "date varchar(64),"
				+ "status integer default(0));";
}
