/*
 * Persists and reads the app's client settings in the default SharedPreferences of ECApp's
 * context, and builds the on-device directory tree for the current user. The preference getters
 * return the stored value or, when the key is absent, a fallback taken either from a constant here
 * or from ECDefaultDataReader. The preference setters each write one key and commit it
 * synchronously. The path methods form a chain: getRootPath feeds getDataRootPath, which feeds
 * getClientDirPath, which feeds the download, image, voice and temp paths. The bcreate flag is
 * passed down the chain so one call can create every level, while the upgrade file name lives only
 * in a static field.
 */
package com.obvolia.ecim.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.utils.ECDefaultDataReader;

import java.io.File;

public class ECSettingService {
	private static final String TAG = "ECSettingService";

	/**
	 * Default name of the downloaded upgrade package; getUpgradeFileName falls back to it when the
	 * held name is empty.
	 */
	public static final String	UPGRADE_DEST_FILENAME = "rzChat.apk";					//新软件所在的文件名
	/**
	 * Subdirectory name that getUpgradDestDirPath appends to the data root path.
	 */
	public static final String  UPGRADE_DEST_DIR = "upgrade";
	
	public static final int		SOFT_TYPE_ANDROID = 1;

	/**
	 * Empty fallbacks returned by getUsername and getPassword when nothing has been stored.
	 */
	public static final String DEFAULT_USER = "";
	public static final String DEFAULT_PASSWORD = "";
	/**
	 * Fallback for getView when the softview key is unset; it has the same value as
	 * YSJL_VIEW_PANEL.
	 */
	public static final String DEFAULT_VIEW = "AndroidNativePanel";
	public static final String YSJL_VIEW_PANEL = "AndroidNativePanel";
	public static final String YSJL_VIEW_PHONE = "AndroidNativePhone";
	
	/**
	 * Empty fallbacks for getUsersex, getUserHeadPath and getUserbirth.
	 */
	public static final String DEFAULT_USERSEX   = "";
	public static final String DEFAULT_USERHEAD  = "";
	public static final String DEFAULT_USERBIRTH = "";

	public static final String DEFAULT_REMOTE_VERINFO_FILE = "/im/demo/verinfo.xml";		// 远程软件版本号描述文件
	public static final String FEATURE_CODE_GPSINFO = "GPSINFO";
	
	public static final String	FEATURE_SETTING_PREFIX  = "_feature_";
	public static final String	SETTING_DB_VERSION      = "_db_version";
	public static final String	SETTING_LOGIN_USERNAME  = "_loing_username";
	public static final String	SETTING_LOGIN_USERID    = "_loing_userID";
	public static final String	SETTING_LOGIN_PASSWORD  = "_login_password";
	public static final String	SETTING_LOGIN_DISPNAME  = "_login_dispname";
	public static final String	SETTING_LOGIN_LASTTIME  = "_login_lasttime";
	public static final String	SETTING_CURRENT_CITY    = "_cur_cityname";
	public static final int		SETTING_DB_VERSION_CODE = 0;

	public  static final String	DISPLAY_LASEST_UPDATE = "最后更新于 yyyy-MM-dd HH:mm:ss";


	/**
	 * Default directory name under external storage; the ecim_root preference overrides it.
	 */
	private static final String	DEFAULT_ECIM_ROOT = "rzit";
	/**
	 * Fixed directory placed between the root path and the def data directory.
	 */
	private static final String	DEFAULT_ECIM_DATA_DIR = "ecim";

	/**
	 * Set by every constructor call, so getInstance returns the most recently constructed object.
	 */
	static private ECSettingService   s_settingService = null;
	static private Context s_context = null;
	
	/**
	 * In-memory upgrade file name that is not written to preferences, so each new process starts
	 * with UPGRADE_DEST_FILENAME.
	 */
	static private String  mUpdateFilename = UPGRADE_DEST_FILENAME;
	
	public ECSettingService(){
		s_settingService = this;
	}
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards, unless a
	 * later constructor call has replaced it.
	 */
	public static ECSettingService getInstance(){

		if(s_settingService != null){
			return s_settingService;
		}
		
		s_settingService = new ECSettingService();
		return s_settingService;
	}

	/**
	 * Fallback returned by the path methods when building a path throws; it is a fixed absolute
	 * path that uses neither external storage nor the user number.
	 */
	private static final String DEFAULT_ECIM_PATH = "/rzit/ecim";
	
	/**
	 * The default is read from ECDefaultDataReader and logged on every call, even when im_appid is
	 * stored; it is returned only when that key is absent.
	 */
	public static String getAppid() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());

		String defaultappid = ECDefaultDataReader.getDefaultData("DEF_APPID");
		Log.i(TAG, "default appid="+defaultappid);
		return prefs.getString("im_appid",defaultappid);
	}

	/**
	 * commit writes synchronously to disk, and its boolean result is not checked.
	 */
	public static void setAppid(String newid){
		
		Log.i(TAG, "set im_appid="+newid);
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("im_appid", newid);
		editor.commit();
	}
	
	/**
	 * Same lookup pattern as getAppid, for the im_business key with DEF_BUSINESS as default.
	 */
	public static String getBusinessName() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());

		String defaultname = ECDefaultDataReader.getDefaultData("DEF_BUSINESS");
		
		Log.i(TAG, "default business="+defaultname);
		return prefs.getString("im_business",defaultname);
	}
	
	public static void setBusinessName(String business){

		Log.i(TAG, "set im_business="+business);
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("im_business", business);
		editor.commit();
	}

	/**
	 * Stores the full server URL that both getServerUrl and getRemoteVerInfoUrl read.
	 */
	public static void setServerUrl(String serverurl){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("server",serverurl);
		editor.commit();
	}
	
	/**
	 * With btohttp true the stored or default URL is returned unchanged; with false everything
	 * from the first slash after the host is cut off.
	 */
	public static String getServerUrl(boolean btohttp) {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defaddr = ECDefaultDataReader.getDefaultData("DEF_API_ADDRESS");

		String  httpurl = prefs.getString("server",defaddr);
		if(btohttp == false){
			int starindex = 0;
			// The search for the path slash starts after the scheme separator so the slashes in it
			// are skipped; with no scheme it starts at index 0.
			int fiindex = httpurl.indexOf("://");
			if(fiindex >=0){
				starindex = fiindex+3;
			}
			int split = httpurl.indexOf("/", starindex);
			if(split >=0){
				httpurl = httpurl.substring(0, split);
			}
		}
		return httpurl;
	}
	
	/**
	 * Same lookup pattern for msvr_address, defaulting to DEF_MSVR_ADDRESS.
	 */
	public static String getMsvrAddress() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defaddr = ECDefaultDataReader.getDefaultData("DEF_MSVR_ADDRESS");
		
		Log.i(TAG, "default msvr address="+defaddr);
		return prefs.getString("msvr_address",defaddr);
	}
	
	public static void setMsvrAddress(String address){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("msvr_address", address);
		editor.commit();
	}
						
	public static long getMsvrPort() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		// The default is parsed before the preference is read, so a non-numeric DEF_MSVR_PORT
		// throws NumberFormatException even when msvr_port is stored.
		long    defprot = Long.parseLong(ECDefaultDataReader.getDefaultData("DEF_MSVR_PORT"));
		
		Log.i(TAG, "default msvr port="+defprot);
		return prefs.getLong("msvr_port",defprot);
	}

	/**
	 * Stored with putLong, so the key has to be read back with getLong as getMsvrPort does;
	 * SharedPreferences throws ClassCastException when a key is read as another type.
	 */
	public static void setMsvrPort(long port){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putLong("msvr_port", port);
		editor.commit();
	}
	
	/**
	 * The EC number, name, device name and OS type getters share one pattern: the stored key if
	 * present, otherwise the ECDefaultDataReader default, which is logged on each call.
	 */
	public static String getECNumber() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defaultec = ECDefaultDataReader.getDefaultData("DEF_EC_NUMBER");
		
		Log.i(TAG, "default ec number="+defaultec);
		return prefs.getString("ec_number",defaultec);
	}
	
	public static void setECNumber(String newnumber){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("ec_number", newnumber);
		editor.commit();
	}
	
	public static String getECName() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defname = ECDefaultDataReader.getDefaultData("DEF_EC_NAME");
		
		Log.i(TAG, "default ec name="+defname);
		return prefs.getString("ec_name",defname);
	}
	
	public static void setECName(String newname){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("ec_name", newname);

		editor.commit();
	}
		
	public static String getECDeviceName() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defdevice = ECDefaultDataReader.getDefaultData("DEF_EC_DEVICENAME");
		
		Log.i(TAG, "default ec device="+defdevice);
		return prefs.getString("ec_device",defdevice);
	}
	
	public static void setECDeviceName(String newname){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("ec_device", newname);

		editor.commit();
	}	
	
	public static String getECOSType() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String defos = ECDefaultDataReader.getDefaultData("DEF_EC_OSTYPE");
		
		Log.i(TAG, "default OS type="+defos);
		return prefs.getString("ec_os",defos);
	}
	
	public static void setECOSType(String newos){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("ec_os", newos);

		editor.commit();
	}
	/**
	 * Returns false until setAutoLoginMsvr has stored a value.
	 */
	public static boolean getAutoLoginMsvr() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getBoolean("im_auto_login", false);
	}
	
	public static void setAutoLoginMsvr(boolean baut){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putBoolean("im_auto_login", baut);

		editor.commit();
	}
	
	/**
	 * The profile keys name, usersex, userbirth and userhead read back as empty strings when
	 * unset; putString with null removes the key, so a null stored here also reads back as empty.
	 */
	public static void setUsername(String username)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("name", username);
        editor.commit();
	}
	public static void setUsersex(String usersex)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("usersex", usersex);
        editor.commit();
	}
	
	public static void setUserBirth(String userBirth)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("userbirth", userBirth);
        editor.commit();
	}
	
	public static void setUserHeadPath(String headPath)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("userhead", headPath);
        editor.commit();
	}
	
	public static String getUsername()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("name", DEFAULT_USER);
	}
	
	public static String getUsersex()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("usersex", DEFAULT_USERSEX);
	}
	
	public static String getUserbirth()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("userbirth", DEFAULT_USERBIRTH);
	}
	
	public static void setPassword(String password)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("password", password);
        editor.commit();
	}
	
	public static String getUserHeadPath()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("userhead", DEFAULT_USERHEAD);
	}
	
	/**
	 * Returns an empty string when no password has been stored.
	 */
	public static String getPassword()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		String password = prefs.getString("password", DEFAULT_PASSWORD);
		return password;
	}
	
	/**
	 * Reads the remember flag, which is false when it has never been written.
	 */
	public static boolean getRememberPwd()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getBoolean("remember", false);	
	}
	
	/**
	 * The client identifier is kept under softclient and defaults to an empty string.
	 */
	public static String getClient()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("softclient", "");
	}
	
	public static void setClient(String client)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("softclient" , client);
		editor.commit();
	}
	
	public static String getView()
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		return prefs.getString("softview", DEFAULT_VIEW);
	}
	
	public static void setView(String view)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("softview" , view);
		editor.commit();
	}


	//获得存储卡根目录
	public static String getRootPath(boolean bcreate) {
		// Starts empty so that, if external storage cannot be resolved, the result becomes /rzit
		// directly under the filesystem root.
		String rootpath="";
		try {
			rootpath = Environment.getExternalStorageDirectory().getCanonicalPath();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String root_dirname = DEFAULT_ECIM_ROOT;
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
			// The ecim_root value written by setRootDir replaces the default name; with storage at
			// /storage/emulated/0 and nothing stored, the result is /storage/emulated/0/rzit.
			root_dirname = prefs.getString("ecim_root",root_dirname);
			
			String newpath = rootpath + "/" + root_dirname;
			// Directories are created only when bcreate is true; mkdirs also creates missing
			// parents, and its result is not checked at this level.
			if(bcreate){
				File file = new File(newpath);  
				if (!file.exists()) {
					file.mkdirs();
				}
			}

			Log.i(TAG,"get root path="+newpath);
		    return newpath;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception while building the path returns the fixed DEFAULT_ECIM_PATH instead.
			return DEFAULT_ECIM_PATH;
		}
	}
	
	/**
	 * Builds the path without creation, then calls mkdirs itself, so the directory is created on
	 * every call.
	 */
	public static File getRootDir(){
		String path = getRootPath(false);
		
		File root = new File(path);
		root.mkdirs();
		return root;
	}
	
	/**
	 * Only the directory name under external storage is stored; the path methods pick it up on
	 * their next call.
	 */
	public static void setRootDir(String newroot){
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(ECApp.getContext());
		Editor editor = prefs.edit();
		editor.putString("ecim_root", newroot);
		editor.commit();
	}

	/**
	 * Appends ecim/def to the root path, for example /storage/emulated/0/rzit becomes
	 * /storage/emulated/0/rzit/ecim/def.
	 */
	public static String getDataRootPath(boolean bcreate) {
		try {
			// bcreate is passed through so the root directory is created in the same call.
			String rootInfoPath = getRootPath(bcreate);
			rootInfoPath += "/" + DEFAULT_ECIM_DATA_DIR;
			rootInfoPath += "/def";
			
			if(bcreate){
				File file = new File(rootInfoPath);  
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			
			Log.i(TAG,"get data root path="+rootInfoPath);
			return rootInfoPath;
		}
		catch (Exception e) {
			e.printStackTrace();
			return DEFAULT_ECIM_PATH;
		}
	}
	
	/**
	 * Same as getRootDir for the data root: the path is built without creation, and mkdirs runs on
	 * every call.
	 */
	public static File getDataRootDir(){
		String path = getDataRootPath(false);
		
		File root = new File(path);
		root.mkdirs();
		return root;
	}
	
	//获得客户目录
	public static String getClientDirPath(boolean bcreate) {
		// Called outside the try block, so an exception from ECService.getUserNumber reaches the
		// caller instead of producing the fallback path.
		String user_number = ECService.getUserNumber();
		try {
			String clientPath = getDataRootPath(bcreate);
			// Each user gets a directory named by the user number under the data root, such as
			// .../rzit/ecim/def/ followed by that number.
			clientPath += "/" + user_number;
			
			if(bcreate){  
				File file = new File(clientPath);  
				if (!file.exists()) {
					// Only this level logs a failed mkdirs; the path is returned whether or not
					// creation succeeded.
					if(!file.mkdirs()){
						Log.e(TAG, "fail create path="+clientPath);
					}
				}
			}
			
			Log.i(TAG,"get client path="+clientPath);
			return clientPath;
		}
		catch (Exception e) {
			e.printStackTrace();
			return DEFAULT_ECIM_PATH;
		}
	}
	
	/**
	 * Like getRootDir, it resolves the client path without creation and then creates it on every
	 * call.
	 */
	public static File getClientDir(){
		String path = getClientDirPath(false);
		
		File root = new File(path);
		root.mkdirs();
		return root;
	}
		
	//获得文件下载目录
	public static String getClientDownloadPath(boolean bcreate) {
		try {
			// The download, image, voice and temp paths are sibling subdirectories of the client
			// directory, each built the same way: the client levels are created first when bcreate
			// is true, then the subdirectory.
			String downloadPath = getClientDirPath(bcreate) + "/download";
			
			if(bcreate){
				File file = new File(downloadPath);  
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return downloadPath;
			
		} catch (Exception e) {
			Log.e(TAG,"InputStream open or close failed");
			e.printStackTrace();
		}
		// Reached only after an exception has been caught above.
		return DEFAULT_ECIM_PATH;
	}

	/**
	 * 图片临时目录
	 */
	public static String getClientImagePath(boolean bcreate) {
		try {
			String imagePath = getClientDirPath(bcreate) + "/image";
			
			if(bcreate){
				File file = new File(imagePath);
				if (!file.exists()) {
					file.mkdirs();  
				}
			}
			return imagePath;
			
		} catch (Exception e) {
			Log.e(TAG,"InputStream open or close failed");
			e.printStackTrace();
		}
		return DEFAULT_ECIM_PATH;
	}
	
	/**
	 * 录音临时目录
	 */
	public static String getClientVoicePath(boolean bcreate) {
		try {
			String voicePath = getClientDirPath(bcreate) + "/voice";
			
			if(bcreate){
				File file = new File(voicePath);  
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return voicePath;
			
		} catch (Exception e) {
			Log.e(TAG,"InputStream open or close failed");
			e.printStackTrace();
		}
		return DEFAULT_ECIM_PATH;
	}
	
	/**
	 * 临时目录
	 */
	public static String getClientTempPath(boolean bcreate) {
		try {
			String tempPath = getClientDirPath(bcreate) + "/temp";
			
			if(bcreate){
				File file = new File(tempPath);  
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return tempPath;
			
		} catch (Exception e) {
			Log.e(TAG,"InputStream open or close failed");
			e.printStackTrace();
		}
		return DEFAULT_ECIM_PATH;
	}
	//取得远程版本号文件地址
	public static String getRemoteVerInfoUrl() {	
		
		// Uses the full stored URL including any path, unlike getServerUrl(false).
		return getServerUrl(true) + DEFAULT_REMOTE_VERINFO_FILE;
	}
	
	/**
	 * Always creates the data root, but not the upgrade subdirectory itself.
	 */
	public static String getUpgradDestDirPath(){
		return getDataRootPath(true)+"/"+UPGRADE_DEST_DIR;
	}
		
										
	/**
	 * An empty held name falls back to rzChat.apk; a null one is returned as null, because only
	 * the empty string is checked.
	 */
	public static String getUpgradeFileName(){
		 return "".equals(mUpdateFilename)?UPGRADE_DEST_FILENAME:mUpdateFilename;
	}
	/**
	 * Changes the name for the running process only; nothing is written to preferences.
	 */
	public static  void setUpgradeFileName(String fileName){
		mUpdateFilename = fileName;
 
	}
	
}
