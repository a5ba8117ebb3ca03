/*
 * Downloads an APK into a directory named in the start intent, shows progress in a custom
 * notification and opens the package installer. onStartCommand reads the URL, the directory, the
 * file name and the delete flag. If a valid APK is already there and deletion is off, it installs
 * that file at once and stops. Otherwise it builds the notification and starts UpgradeThread,
 * which calls DownloadUtils.download with a listener that updates the notification. Success and
 * failure reach mHandler as messages; the handler shows a toast and then either installs the file
 * or cancels the notification.
 */
package com.garvivel.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvivel.utils.DownloadUtils;

import java.io.File;

public class UpgradeService extends Service{
    public static final String INTENT_PARAM_URL = "downloadUrl";
    public static final String INTENT_PARAM_DESTDIR = "destinationDir";
    public static final String INTENT_PARAM_DESTFILENAME = "destinationFileName";
    public static final String INTENT_PARAM_DELEXISTFILE = "deleteExistFile";
	private static final String TAG = "UpgradeService";
	/**
	 * One fixed id, so each start replaces the same notification instead of adding another.
	 */
	private static final int mNotificationId = 100;
	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int APP_VERSION_LATEST = 0;
	private static final int APP_VERSION_OLDER = 1;
	
	/**
	 * Resource ids are looked up by name at runtime and cached statically; a layout id of zero
	 * means they are not loaded yet.
	 */
	static private  int LAYOUT_NOTIFICATION;
	static private int ID_APP_ICON;
	static private int ID_PROGRESS_BAR;
	static private int ID_PROGRESS_TEXT;
	static private int ID_PROGRESS_BLOCK;
	private String mDownloadUrl = null;
	private String mDestDir = null;
	private String mDestFileName = null;
	private boolean mDeleteExistFile = false;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	private File destDir = null;
	private File destFile = null;
	/**
	 * Written on the worker thread before DOWNLOAD_FAIL is posted and read by the handler for the
	 * failure toast.
	 */
	private String downloadMessage = "";
	
	
	public void loadDefaultResource(Context context) {
		Resources resources  = null;
		// The lookup runs once per process. getIdentifier returns 0 for a missing name, so without
		// an upgrade_notification layout the lookup repeats on every start.
		if(LAYOUT_NOTIFICATION==0)
		{
			resources = context.getResources();
			LAYOUT_NOTIFICATION = resources.getIdentifier("upgrade_notification", "layout", context.getPackageName());
			ID_APP_ICON = resources.getIdentifier("upgrade_icon", "drawable", context.getPackageName());
			ID_PROGRESS_BAR = resources.getIdentifier("upgrade_progressbar", "id", context.getPackageName());
			ID_PROGRESS_TEXT = resources.getIdentifier("upgrade_progresstext", "id", context.getPackageName());
			ID_PROGRESS_BLOCK = resources.getIdentifier("upgrade_progressblock", "id", context.getPackageName());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed brings no intent, and so nothing to download.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		mDownloadUrl = intent.getStringExtra(INTENT_PARAM_URL);
		mDestDir = intent.getStringExtra(INTENT_PARAM_DESTDIR);
		mDestFileName = intent.getStringExtra(INTENT_PARAM_DESTFILENAME);
		mDeleteExistFile = intent.getBooleanExtra(INTENT_PARAM_DELEXISTFILE, false);

		Log.i(TAG,"onStartCommand: url="+mDownloadUrl+",destpath="+mDestDir+",destfile="+mDestFileName+",deleteOnExist="+String.valueOf(mDeleteExistFile));
		destDir=new File(mDestDir);
		if(destDir == null){
			Log.e(TAG,"onStartCommand: dest dir is null");
			return super.onStartCommand(intent, flags, startId);
		}

		if(destDir.exists()) {
			File f = new File(destDir.getPath()+"/"+mDestFileName);
			Log.i(TAG,"onStartCommand: dest file="+f.getPath());
	        // An existing file counts only if PackageManager can parse it as an APK; a broken or
	        // partial file falls through to a new download.
	        if(f.exists() && f.isFile() && checkApkFile(f.getPath())) {
				if(!mDeleteExistFile)
	        	{
					Log.i(TAG,"onStartCommand: dest file="+f.getPath()+" already exist,now install!");
					this.install(f);
	        		this.stopSelf();
	        		return super.onStartCommand(intent, flags, startId);
	        	}
	        	else f.delete();
	        }
		}
		
		loadDefaultResource(this); //去使用默认的资源文件

		mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotification=new Notification();

		mNotification.contentView=new RemoteViews(this.getApplication().getPackageName(),LAYOUT_NOTIFICATION);

		Intent intentNotification = new Intent();  
		intentNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentNotification.setClass(getApplication().getApplicationContext(),UpgradeService.class);
		mPendingIntent = PendingIntent.getActivity(UpgradeService.this,1, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT); 
		mNotification.icon=ID_APP_ICON; 
		mNotification.tickerText="开始下载";
		mNotification.contentIntent=mPendingIntent;
		// The bar starts at 0 out of 100, the same scale the listener later reports in.
		mNotification.contentView.setProgressBar(ID_PROGRESS_BAR,100,0, false);
		mNotification.contentView.setTextViewText(ID_PROGRESS_TEXT, "0%");
		
		// Cancelling first clears a notification left by an earlier run before the fresh one is
		// posted.
		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, mNotification);
		
		 //启动新线程  
        new UpgradeThread().start();
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean checkApkFile(String packageZipFilePath)
	{
		boolean check = false;
		try
		{
			PackageManager packageManager = getPackageManager();
			// getPackageArchiveInfo returns null for a file it cannot parse as a package, so check
			// stays false for such files and for any exception.
			PackageInfo info = packageManager.getPackageArchiveInfo(packageZipFilePath, PackageManager.GET_ACTIVITIES);
			if(info != null)
			{
				check = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return check;
	}
	public void install(File dest)
	{
		Log.i(TAG, "install="+dest.getPath());
		Uri uri = Uri.fromFile(dest);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a Service context, which has
		// no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
	
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * 定义更新UI的回调函数
	 */
	private Handler mHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				 // Built as a field with no Looper argument, the Handler is bound to the main
				 // thread, so toasts and installs run there.
				 switch (msg.what) {
				 case DOWNLOAD_FAIL:
				   Toast.makeText(getApplicationContext(), "下载失败："+downloadMessage, Toast.LENGTH_LONG).show();
				   mNotificationManager.cancel(mNotificationId);
				   break;
				 case DOWNLOAD_SUCCESS:
				   Toast.makeText(getApplicationContext(), "下载成功！", Toast.LENGTH_LONG).show();
				   install(destFile);
				   break;
				 }  
			}
		};
		
		private DownloadUtils.DownloadListener downloadListener= new DownloadUtils.DownloadListener() {
			@Override
			public void downloading(int percentLoaded) {
				// percentLoaded is taken to be in 0..100. Each call posts the notification again,
				// so the bar and text such as "42%" move together.
				mNotification.contentView.setProgressBar(ID_PROGRESS_BAR, 100, percentLoaded, false);
				mNotification.contentView.setTextViewText(ID_PROGRESS_TEXT, new StringBuilder().append(percentLoaded).append("%").toString());
				mNotificationManager.notify(mNotificationId, mNotification);
			}

			@Override
			public void downloaded() {
				// On the final update the progress block is hidden and the default sound plays.
				mNotification.contentView.setViewVisibility(ID_PROGRESS_BLOCK, View.GONE);
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.contentIntent=mPendingIntent;
				mNotification.contentView.setTextViewText(ID_PROGRESS_TEXT,"下载完成。");
				mNotificationManager.notify(mNotificationId, mNotification);

				// Success is reported only when the downloaded file parses as an APK; otherwise no
				// message is sent and no toast appears.
				if(destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath()))
				{
					Message msg=mHandler.obtainMessage();
				    msg.what = DOWNLOAD_SUCCESS;
					mHandler.sendMessage(msg);
				}
				// Cancelled right after the completion update, so the "download finished" text
				// shows only briefly.
				mNotificationManager.cancel(mNotificationId);
			}
		};
		
		class UpgradeThread extends Thread {
			@Override
			public void run() {
				// Without mounted external storage nothing is downloaded, and the service stops
				// without a toast.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					// destDir is normally set in onStartCommand; it is rebuilt here only if it is
					// still null.
					if(destDir==null){
						destDir=new File(mDestDir);
						Log.i(TAG,"run: destDir="+destDir.getPath());
					}
			
					// mkdirs also creates missing parent folders; if it fails, the thread goes
					// straight to stopSelf.
					if(destDir.exists() || destDir.mkdirs())
					{
						destFile=new File(destDir.getPath()+"/"+mDestFileName);
						// The same valid-APK test as in onStartCommand, applied to destFile.
						if(destFile.exists() && destFile.isFile() && UpgradeService.this.checkApkFile(destFile.getPath())){
							if(mDeleteExistFile){
								destFile.delete();
							}else{
								Log.i(TAG,"run: file already exist="+destFile.getPath()+",now install");
								install(destFile);
							}
						}
						else {
							try {
								Log.i(TAG,"run: start download file from="+mDownloadUrl+",save to="+destFile.getPath());
								// Any exception thrown by the download becomes a DOWNLOAD_FAIL
								// message, with its text saved in downloadMessage for the toast.
								DownloadUtils.download(mDownloadUrl, destFile, false,downloadListener);
							} catch (Exception e) {
								downloadMessage = e.getMessage();
								Message msg=mHandler.obtainMessage();
								msg.what = DOWNLOAD_FAIL;
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					}
				}
				
				// Runs on every path. Messages already posted to mHandler are still delivered on
				// the main thread after the service stops.
				UpgradeService.this.stopSelf();
			}
		}
}
