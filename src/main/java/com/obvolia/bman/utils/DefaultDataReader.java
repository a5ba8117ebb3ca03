/*
 * Loads default settings once, in the static initializer, when this class is first used. If a
 * debug folder exists under the data directory, it reads debug/default.txt from there, first
 * copying default.properties from the app assets into it when that file is missing; otherwise it
 * reads the asset directly. getDefaultData answers lookups from the loaded Properties. An
 * IOException during loading is only logged, which leaves the properties empty.
 */
package com.obvolia.bman.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.obvolia.bman.data.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*
 * 本类的方法是从assets目录下的参数文件里读取各默认参数值,方面管理和统一维护
 */
public class DefaultDataReader {
	
	public final static String DEF_PROP_FILE_NAME = "default.properties";
	private final static String LOCAL_DATA_DIR ="/rzit/bman";
	private final static String LOCAL_DATA_NOSDCARD ="/";
	private static Properties properties = new Properties();
	/**
	 * context and assetManager are resolved during class initialization, so MyApp must already
	 * hold a context before this class is first touched.
	 */
	private static Context context = MyApp.getContext().getBaseContext();
	private static AssetManager assetManager = context.getAssets();
	private static InputStream inputStream = null;

	static{
		try {
			//如果SD卡目录和文件存在，则从SD卡目录和文件读取，否则从asset目录读取
			String fullPath=getDataDirPath()+"/debug";
			File debugPath = new File(fullPath);
			if(debugPath.exists()){
				File readerFile=new File(debugPath, "default.txt");
				if(!readerFile.exists()){
					inputStream = assetManager.open(DEF_PROP_FILE_NAME);
					// InputStreamtoFile closes the asset stream after copying, so the next line
					// reopens the copied file for reading.
					FileAccess.InputStreamtoFile(inputStream, readerFile);
				}
				inputStream = new FileInputStream(readerFile);
			}
			else{
				inputStream = assetManager.open(DEF_PROP_FILE_NAME);
			}
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Log.e("DefaultDataReader", "InputStream open or close failed");
			e.printStackTrace();
		}
	}
	
	public static String getDefaultData(String key){
		// Empty properties, as after a failed load, give null for every key, just as a missing key
		// does.
		if(!properties.isEmpty()) {
			if(null == key) {
				return null;
			}
			return properties.getProperty(key);
		}else {
			return null;
		}
	}
	
	public static String getDataDirPath() {
		File path;
		String pathStr="";
		//如果使用SD卡，则数据保存在\SD\rzit\bman目录下
		try{
			String sdcard = Environment.getExternalStorageDirectory().getCanonicalPath();
			pathStr = sdcard + LOCAL_DATA_DIR;
			path = new File(pathStr);
			if (!path.exists()) {
				// Creates the whole folder chain, so the debug check in the initializer looks
				// inside an existing directory.
				path.mkdirs();
			}
		}
		catch(Exception e){
			Log.e("DefaultDataReader", "InputStream open or close failed");
			e.printStackTrace();
			// Falls back to "/" when the external storage path cannot be resolved, so the debug
			// lookup then checks "/debug".
			pathStr = LOCAL_DATA_NOSDCARD;
		}
		return pathStr;
	}
	
}
