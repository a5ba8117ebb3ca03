/*
 * Keeps the app's settings. Most getters and setters each read or write one key in the default
 * SharedPreferences of MyApp's context, and every write calls commit(), which writes
 * synchronously. Feature flags are the exception: they go through the DataManager held by a lazily
 * created singleton, under a prefixed key. Several paths are derived rather than stored: the
 * server URL falls back to a default and can be cut down to scheme and host, and the client
 * directory is built from external storage plus a client name. The upgrade and version-info
 * locations are built on top of those two. MyApp.getContext() must return a usable context before
 * any preference method runs.
 */
package com.obvolia.bman.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.PrinterInfo;

import java.io.File;

public class SettingService {
	private static final String TAG = "SettingService";

	/**
	 * Relative path appended under the external storage root by getClientDirPath; it ends with a
	 * slash so the client name can follow directly.
	 */
	public static final String LOCAL_DIR = "zalvatec/bman/";
	/**
	 * Returned by getClientDirPath in place of the whole derived path whenever building that path
	 * throws.
	 */
	private static final String LOCAL_DIR_NOSDCARD = "/";
	/**
	 * Appended as-is to the full server URL by getRemoteVerInfoUrl, so it supplies the separating
	 * slash itself.
	 */
	public static final String DEFAULT_REMOTE_VERINFO_FILE = "/uploads/Upgrade_Android/verinfo.xml";
	public static final String DEFAULT_SERVER = "http://203.0.113.10/mycms";
	public static final String DEFAULT_USER = "";
	public static final String DEFAULT_USERSEX = "";
	public static final String DEFAULT_USERBIRTH = "";
	public static final String DEFAULT_USERHEAD = "";
	public static final String DEFAULT_PASSWORD = "";
	/**
	 * Returned by getView while the "softview" key has never been written; it matches
	 * YSJL_VIEW_PANEL.
	 */
	public static final String DEFAULT_VIEW = "AndroidNativePanel";

	/**
	 * Returned by getUpgradeFileName whenever the in-memory override mUpdateFilename is empty.
	 */
	public static final String UPGRADE_DEST_FILENAME = "RzBusinessMan.apk";
	/**
	 * Appended by getUpgradDestDirPath with no trailing slash, so callers add the separator before
	 * a file name.
	 */
	public static final String UPGRADE_DEST_DIR = "upgrade";

	public static final int SOFT_TYPE_ANDROID = 1;

	public static final String YSJL_VIEW_PANEL = "AndroidNativePanel";
	public static final String YSJL_VIEW_PHONE = "AndroidNativePhone";

	public static final String DISPLAY_LASEST_UPDATE = "最后更新于 yyyy-MM-dd HH:mm:ss"; 

		
	public static final String SETTING_LOGIN_USERNAME = "_loing_username";
	public static final String SETTING_LOGIN_DISPNAME = "_login_dispname";
	public static final String SETTING_LOGIN_USERID = "_loing_userID";
	public static final String SETTING_LOGIN_PASSWORD = "_login_password";
	public static final String SETTING_LOGIN_LASTTIME = "_login_lasttime";
	
	public static final String SETTING_CURRENT_CITY = "_cur_cityname";
	public static final String SETTING_DB_VERSION = "_db_version";
	public static final int SETTING_DB_VERSION_CODE = 2;
	
	public static final String FEATURE_CODE_GPSINFO = "GPSINFO";
	/**
	 * Prepended to a feature code to form the DataManager key, e.g. FEATURE_CODE_GPSINFO gives
	 * "_feature_GPSINFO".
	 */
	public static final String FEATURE_SETTING_PREFIX = "_feature_";
	
	private DataManager mDataManager;
	
	/**
	 * The constructor assigns this field itself, so calling new SettingService() directly also
	 * replaces the shared instance.
	 */
	private static SettingService s_settingService = null;
	
	private static Context s_context = null;
	
    
	/**
	 * Registers itself as the shared instance and captures the DataManager that hasFeature and
	 * EnableFeature read through it.
	 */
	public SettingService(){
		s_settingService = this;
		mDataManager = DataManager.getDataManager();
	}

	/**
	 * Returns the stored instance if one exists; otherwise the constructor creates it and stores
	 * it before it is returned here.
	 */
	public static SettingService getSettingService(){
		if (s_settingService != null)
			return s_settingService;
		s_settingService = new SettingService();
		return s_settingService;
	}
    
    /**
     * The value is stored exactly as given; a trailing slash would give getRemoteVerInfoUrl a
     * doubled slash before the version-info path.
     */
    public static void setServerUrl(String server) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("server", server);     
    	editor.commit();
    }
    
    /**
     * With fullurl true the stored URL is returned whole; with false only the part before the
     * first slash that follows the scheme separator is kept.
     */
    public static String getServerUrl(boolean fullurl) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	String server = preference.getString("server", "");
    	// An empty or never-written value is replaced by the default and persisted, so later reads
    	// and edits start from that default.
    	if (server.isEmpty()) {
    		server = DEFAULT_SERVER;
        	Editor editor = preference.edit(); 
        	editor.putString("server", DEFAULT_SERVER);     		
        	editor.commit();
    	}
    	// without fullurl, cut the path after the host part
    	if (fullurl == false){
    		int nbase = 0;
        	int nend = -1;
        	final String begstr = "://";
        	final String endstr = "/";
        	int nbeg = server.indexOf(begstr);
        	if (nbeg >= 0) {
        		nbase = nbeg + begstr.length();
        	}
        	// The search starts after "://" so the scheme's own slashes are skipped. If no slash
        	// follows, the URL is returned unchanged.
        	nend = server.indexOf(endstr, nbase);
        	if (nend >= 0) {
        		String newserver = server.substring(0, nend);
        		return newserver;
        	}
    	}
    	return server;
    }
    
    /**
     * Each profile setter commits its own edit, so saving several fields takes several separate
     * disk writes rather than one atomic change.
     */
    public static void setUsername(String username) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("name", username);     
    	editor.commit();
    }
    
    public static void setUsersex(String usersex) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("usersex", usersex);     
    	editor.commit();
    }
    
    public static void setUserBirth(String userbirth){
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("userbirth", userbirth);     
    	editor.commit();
    }
    
    public static void setUserHeadPath(String useheadphotopath){
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("userhead", useheadphotopath);     
    	editor.commit();
    }
    
    /**
     * The profile getters return an empty string when the key was never written, never null.
     */
    public static String getUsername() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("name", "");
    }
    
    public static String getUsersex() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("usersex", "");
    }
    
    public static String getUserbirth(){
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("userbirth", "");
    }
    
    /**
     * Stored under the key "password", separate from the "bman_pwd" key used by the business
     * parameters below.
     */
    public static void setPassword(String password) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("password", password);     
    	editor.commit();
    }
    
    public static String getUserHeadPath(){
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("userhead", DEFAULT_USERHEAD);
    }
    
    public static String getPassword() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("password", "");
    }

    /**
     * Defaults to false until setRememberPwd has stored a value.
     */
    public static boolean getRememberPwd() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getBoolean("remember", false);
    }
    
    public static void setRememberPwd(boolean bRemember) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putBoolean("remember", bRemember);     
    	editor.commit();
    }
    
    /**
     * The client name selects the subfolder in getClientDirPath; an empty value there falls back
     * to "yp".
     */
    public static String getClient() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("softclient", "");
    }
    
    public static void setClient(String client) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("softclient", client);     
    	editor.commit();
    }
    
    public static String getView() {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("softview", DEFAULT_VIEW);
    }
    
    public static void setView(String view) {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	Editor editor = preference.edit(); 
    	editor.putString("softview", view);     
    	editor.commit();
    }
    
    /**
     * Builds storage root, "/", LOCAL_DIR, client and "/" in that order. Nothing is created on
     * disk here; getClientDir does that.
     */
    public static String getClientDirPath() {
    	String dirpath = LOCAL_DIR_NOSDCARD;
		try {
			File file = Environment.getExternalStorageDirectory();
			dirpath = file.getCanonicalPath() + "/";
	    	dirpath += LOCAL_DIR;
	    	String client = getClient();
	    	// An unset client maps to a fixed subfolder name, so the path never holds an empty
	    	// segment or a double slash.
	    	if ("".equals(client)) {
				client = "yp";
	    	}
	    	dirpath += client + "/";
	    	Log.i(TAG, "get client path=" + dirpath);
		} catch (Exception e) {
			e.printStackTrace();
			dirpath = LOCAL_DIR_NOSDCARD;
		}
		return dirpath;
    }
       
	/**
	 * The result of mkdirs() is ignored: the File comes back whether the directory already
	 * existed, was created, or could not be made.
	 */
	public static File getClientDir() {
		String dirpath = getClientDirPath();
		File clientDir = new File(dirpath); 
    	clientDir.mkdirs();
	    return clientDir;
	}
	
	/**
	 * Uses the full URL so any path after the host is kept before the version-info path is
	 * appended.
	 */
	public static String getRemoteVerInfoUrl() {
		String url = getServerUrl(true);		
		url += SettingService.DEFAULT_REMOTE_VERINFO_FILE;
		return url;
	}
	
	/**
	 * Derives the path from getClientDirPath only and does not create the directory.
	 */
	public static String getUpgradDestDirPath() {
		String dir = getClientDirPath();
		dir += SettingService.UPGRADE_DEST_DIR;
		return dir;
	}
	
	/**
	 * Held only in memory, never in preferences, so it returns to the default each time the
	 * process starts.
	 */
	private static String mUpdateFilename = UPGRADE_DEST_FILENAME;
	public static String getUpgradeFileName() {
		// Only an empty override falls back to the default; a null set through setUpgradeFileName
		// is returned as null.
		if ("".equals(mUpdateFilename)) {
			return UPGRADE_DEST_FILENAME;
		} else {
			return mUpdateFilename;
		}
	}
	
	public static void setUpgradeFileName(String filename) {
		mUpdateFilename = filename;
	}
	 
	/**
	 * Reaches DataManager through getSettingService(), which creates the singleton on first use; a
	 * feature never written reads as false.
	 */
	public static boolean hasFeature(String feature) {
		DataManager dataManager = getSettingService().mDataManager;
		boolean b = dataManager.settingGetValueBoolean(FEATURE_SETTING_PREFIX + feature, false);
		return b;
	}
	
	public static void EnableAllFeatures(boolean enable) {
		getSettingService();
	}
	
	/**
	 * Writes the same prefixed key that hasFeature reads, so enabling "X" makes hasFeature("X")
	 * return true.
	 */
	public static void EnableFeature(String feature, boolean enable) {
		DataManager dataManager = getSettingService().mDataManager;
		dataManager.settingSetValue(FEATURE_SETTING_PREFIX + feature, enable);
	}
	
	//BusinessMan params
	public static void setBusinessAppid(String appID) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("business_appid", appID);     
    	editor.commit();
	}
	
	public static String getBusinessAppid() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("business_appid", "");
	}
	
	public static void setBusinessName(String businessName) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("business_name", businessName);     
    	editor.commit();
	}
	
	public static String getBusinessName() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("business_name", "");
	}
	
	public static void setBmanUser(String bmanUser) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("bman_user", bmanUser);     
    	editor.commit();
	}
	
	public static String getBmanUser() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("bman_user", "");
	}
	
	public static void setBmanPwd(String bmanPwd) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("bman_pwd", bmanPwd);     
    	editor.commit();
	}
	
	public static String getBmanPwd() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("bman_pwd", "");
	}
	
	public static void setStationName(String stationName) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("station_name", stationName);     
    	editor.commit();
	}
	
	public static String getStationName() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("station_name", "");
	}
	
	public static void setStationDisplay(String stationDisplay) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("station_display", stationDisplay);     
    	editor.commit();
	}
	
	public static String getStationDisplay() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("station_display", "");
	}
	
	public static void setCashierName(String cashierName) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("cashier_name", cashierName);     
    	editor.commit();
	}
	
	public static String getCashierName() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("cashier_name", "");
	}
	
	public static void setCashierNumber(String cashierNumber) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("cashier_number", cashierNumber);     
    	editor.commit();
	}
	
	public static String getCashierNumber() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	return preference.getString("cashier_number", "");
	}
	
	/**
	 * All three printer fields go into one editor and one commit, so they are saved together. The
	 * printer must not be null, since its fields are read directly.
	 */
	public static void setPrinterInfo(PrinterInfo printer) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());    	
    	Editor editor = preference.edit(); 
    	editor.putString("printer_name", printer.name);
    	editor.putString("printer_mac", printer.macAddress);
    	editor.putInt("paper_width", printer.paperWidth);
    	editor.commit();
    	Log.i(TAG, "setPrinterInfo(SettingService.java:463): printer=" + printer.name);
    	Log.i(TAG, "setPrinterInfo(SettingService.java:463): paper width=" + printer.paperWidth);
	}
	
	/**
	 * Always returns a new object, never null; an unsaved printer gives an empty name and MAC
	 * address and a paper width of 58.
	 */
	public static PrinterInfo getPrinterInfo() {
		PrinterInfo printer = new PrinterInfo();
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    	printer.name = preference.getString("printer_name", "");
    	printer.macAddress = preference.getString("printer_mac", "");
    	printer.paperWidth = preference.getInt("paper_width", 58);
    	Log.i(TAG, "getPrinterInfo(SettingService.java:472): printer=" + printer.name);
    	Log.i(TAG, "getPrinterInfo(SettingService.java:473): paper width=" + printer.paperWidth);
    	
    	return printer;
	}
}
