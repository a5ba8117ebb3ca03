package com.obvolia.ecim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvivel.jsonclient.HttpClientUtil;
import com.garvivel.jsonclient.JsonClient;
import com.garvivel.services.UpgradeService;
import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.ecim.service.RZClientService;
import com.obvolia.ecim.service.RZClientServiceImpl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ECVersionActivity extends Activity {

	public static final String INTENT_PARAM_CHECKUPGRADENOW = "checkUpgradeNow"; //立即检查升级

	private ProgressDialog mProgressDialog = null;

	private RZClientService m_client;
	public JsonClient m_jc;

	private Exception m_result;
	private Handler mHandler;

	private String m_versionName;
	private int m_versionCode = 0;
	private String m_packageName;
	private String m_appBuildDate;
	private String m_appInstallDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.ec_activity_version);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ec_version_title);
        
        ImageButton buttonReturn = (ImageButton)findViewById(R.id.buttonReturn);
        buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        Button buttonUpgrade = (Button)findViewById(R.id.buttonUpgrade);
        buttonUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkVersion();
			}
		});

		m_client = RZClientServiceImpl.getService();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 means login finished and what 2 means the version check finished. Each
				// callback stores m_result before sending, and the handler runs the follow-up on
				// the UI thread.
				if(msg.what == 1) {
					onLoginResult(m_result);
				} else if(msg.what == 2) {
					onCheckServerVersionResult(m_result);
				}
			}
    	};
    	
        TextView textVersion = (TextView)findViewById(R.id.textVersion);
        TextView textBuildDate = (TextView)findViewById(R.id.textBuildDate);
		try {
			m_packageName = getPackageName();
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(m_packageName, 0);
	        m_versionName = packageInfo.versionName;
	        m_versionCode = packageInfo.versionCode;
	        // The build date is the classes.dex entry time in the APK. getBuildDate returns 0 on
	        // any failure, which formats as the epoch.
	        m_appBuildDate = DateUtils.getDate("yyyy-MM-dd HH:mm", DateUtils.getBuildDate(this)); //构建日期
	        
	        textVersion.setText("示例商家管理:  V"+m_versionName+"\n(Build Code: "+m_versionCode+")");
	        textBuildDate.setText(m_appBuildDate);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		// Callers can set this extra to start the check as soon as the screen opens.
		boolean bCheckUpgradeNow = intent.getBooleanExtra(INTENT_PARAM_CHECKUPGRADENOW, false);
		if(bCheckUpgradeNow) {
			checkVersion();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ec_activity_version, menu);
		return true;
	}

	private void showProgress() {
		// One dialog is reused for every check; its text is reset on each show.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle("提示");
		mProgressDialog.setMessage("正在获取版本信息，请稍候...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void onLoginResult(Exception e)
	{
		hideProgress();

		if(e!=null) {
			Toast.makeText(this, "无法连接到服务器，请检查配置", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		else {
			try {
				checkVersion();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void checkVersion()
	{
		showProgress();

		String username = ECSettingService.getUsername();
		String password = ECSettingService.getPassword();

		// When not logged in, log in first. onLoginResult then calls checkVersion again, which
		// continues past this check once login has succeeded.
		if(!m_client.isLogin()) {
			m_client.login(this, username, password, new RZClientService.OnResultListener() {
				@Override
				public void onResult(Exception e) {
					m_result = e;
					mHandler.sendEmptyMessage(1);
				}
			});
			return;
		}

		// One JsonClient is reused for every check. resetParameters clears the previous request's
		// parameters before the new ones are added.
		if(m_jc==null) {
			m_jc = m_client.createJsonClient();
		}

		String serverUrl = ECSettingService.getServerUrl(true);
		m_jc.setUrl(serverUrl+"/Soft/JsonCheckUpdate");
		m_jc.resetParameters();
		m_jc.addParameter("softType", String.valueOf(1));
		// The installed versionCode is sent, for example "12", along with softType "1".
		m_jc.addParameter("softVersion", String.valueOf(m_versionCode));

		m_jc.AsyncGetRequest(new HttpClientUtil.OnResultListener() {
			@Override
			public void onResult(Exception e) {
				m_result = e;
				mHandler.sendEmptyMessage(2);			
			}
		});
	}

	private void onCheckServerVersionResult(Exception e) 
	{
		hideProgress();

		if(e!=null) {
			Toast.makeText(this, "无法连接到服务器，请检查配置", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		else {
			try {
				JSONObject resObj = m_jc.getJson("");

				// If isSuccess is false, nothing is shown. A missing key or parse error falls to
				// the generic error toast.
				if( resObj.getBoolean("isSuccess") )
				{
					int latestVersion = resObj.getInt("latestVersion");
					// An upgrade is offered only when the server's latestVersion is strictly
					// greater than the installed versionCode.
					if (m_versionCode < latestVersion) {
						// Stored in a static field because the dialog's click handler reads it
						// later.
						ECApp.DOWNLOAD_URL = resObj.getString("downloadUrl");
						String filename = resObj.getString("filename");
						// The file name comes from the server. It is rejected when it resolves
						// outside the upgrade directory, such as "../x.apk". The IOException ends
						// in the generic error toast, and no dialog appears.
						if (!isInsideDir(ECSettingService.getUpgradDestDirPath(), filename)) {
							throw new IOException("Invalid upgrade file name: " + filename);
						}
						ECSettingService.setUpgradeFileName(filename);
						AlertDialog.Builder dialog = new AlertDialog.Builder(ECVersionActivity.this);
						dialog.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
				                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(ECVersionActivity.this, UpgradeService.class);
										String strDir = ECSettingService.getUpgradDestDirPath();
										String strFn = ECSettingService.getUpgradeFileName();
										intent.putExtra("titleId",R.string.app_name);
										intent.putExtra(UpgradeService.INTENT_PARAM_URL,ECApp.DOWNLOAD_URL);
										intent.putExtra(UpgradeService.INTENT_PARAM_DESTDIR,strDir);
										intent.putExtra(UpgradeService.INTENT_PARAM_DESTFILENAME,strFn);
										intent.putExtra(UpgradeService.INTENT_PARAM_DELEXISTFILE, true);
										startService(intent);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = dialog.create();
						alert.show();
					}
					else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setMessage("您已经是最新版本！");
						dialog.setTitle("提示");
						dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						AlertDialog alert = dialog.create();
						alert.show();
					}
				}
			} catch (Exception ex) {
				Toast.makeText(this, "发生错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Both paths are canonicalized, so ".." and links are resolved before comparing. A null dir
	 * counts as "", which resolves to the working directory.
	 */
	private static boolean isInsideDir(String dir, String name) throws IOException {
		File base = new File(dir == null ? "" : dir).getAbsoluteFile().getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling like "/a/bc" from matching base "/a/b". A name
		// resolving to the base itself, such as ".", is rejected.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}

	// 日期工具类
	static class DateUtils {
		public static String getDate(String strFormat)
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.getDefault());		
			return sdf.format(c.getTime());
		}
		public static String getDate(String strFormat, long time)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.getDefault());		
			return sdf.format(time);
		}
		public static long getBuildDate(Context ctx) {
			long ret = 0;
			try {
				ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
				try (ZipFile zip = new ZipFile(ai.sourceDir)) {
					// A missing entry makes dex null. The resulting exception is caught, and the
					// method returns 0.
					ZipEntry dex = zip.getEntry("classes.dex");
					ret = dex.getTime();
				}
			} catch (Exception e) {
			}
			return ret;
		}
	}
}
