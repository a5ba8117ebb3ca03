/*
 * Loads default key/value settings once, when the class is loaded, and returns "" for anything it
 * cannot find. If a "debug" directory exists under the external data directory, the settings come
 * from default.txt there. That file is first created from the bundled asset if it is missing, so
 * it can be edited on the device. Otherwise the bundled default.properties asset is read directly.
 * An I/O failure is only logged and leaves the properties empty, so every lookup then returns "".
 */
package com.obvolia.ecim.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.obvolia.ecim.ECApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 默认数据读取器：文件assets/default.properties
 */
public class ECDefaultDataReader {
	public static final String TAG = "ECDefaultDataReader";
	public static final String DEF_PROP_FILE_NAME = "default.properties";
	private static final String LOCAL_DATA_DIR="/rzit/ecim",
								LOCAL_DATA_NOSDCARD="/";

	private static Properties properties = new Properties();
	/**
	 * Static fields are set up in order when the class loads, so ECApp.getContext() must already
	 * return a context by the first use of this class.
	 */
	private static Context context=ECApp.getContext();
	private static AssetManager assets = context.getAssets();
	private static InputStream inputStream=null;

	static {
		try {
			//若存在目录getDataDirPath()+"/debug"，则使用其中的default.txt
			String path=getDataDirPath()+"/debug";
			File file=new File(path);
			if(file.exists()){
				file=new File(file,"default.txt");
				if(!file.exists()){
					inputStream=assets.open(DEF_PROP_FILE_NAME);
					// InputStreamtoFile closes the asset stream, so the copied file is reopened on
					// the next line.
					ECFileAccess.InputStreamtoFile(inputStream, file);
				}
				inputStream=new FileInputStream(file);
			}else{
				inputStream = assets.open("default.properties");
				Log.i(TAG, ">>> success load "+DEF_PROP_FILE_NAME);
			}
			properties.load(inputStream);
			inputStream.close();// 关闭流
		} catch (IOException e) {
			Log.e(TAG,"fail open default.properties");
			e.printStackTrace();
		}
	}

	public static String getDefaultData(String key){
		// Empty properties, a null key and an absent key all give "" rather than null, so callers
		// never get null.
		if(!properties.isEmpty()){
			if(key==null)
				return "";
			String value=properties.getProperty(key);
			if(value==null)
				return "";
			return value;
		}
		return "";
	}
	
	/**
	 * 数据的本地地址。出错时返回"/"
	 */
	public static String getDataDirPath() {
		try {
			// The external storage root plus "/rzit/ecim"; the mkdirs result is not checked, so
			// the returned path may still not exist.
			String path = Environment.getExternalStorageDirectory()
					.getCanonicalPath() + LOCAL_DATA_DIR;
			File pathfile = new File(path);
			if (!pathfile.exists()) {
				pathfile.mkdirs();
			}
			return path;
		} catch (Exception e) {
			Log.e(TAG, "InputStream open or close failed");
			e.printStackTrace();
		}
		return LOCAL_DATA_NOSDCARD;
	}
}
