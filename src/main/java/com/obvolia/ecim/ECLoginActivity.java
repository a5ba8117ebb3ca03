/*
 * Signs the user in through the remote service and, on success, stores the returned identity and
 * the typed credentials in preferences, then switches to the main screen. doLogin checks the
 * fields, shows a progress dialog and calls the service. A failed call reports directly to
 * onLoginResult with code -1. The real result arrives later as an EC_LOGIN message on mHandler,
 * whose bundle is unpacked into that same method, and onLoginResult always hides the dialog first.
 * The handler is registered with ECApp in onCreate and removed in onDestroy.
 */
package com.obvolia.ecim;

import com.obvolia.ecim.service.ECMessageFactory;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvolia.ecim.utils.ECSharePreferenceUtil;
import com.obvolia.bman.utils.T;

/**
 * 登录界面
 *
 */
public class ECLoginActivity extends ECBasicActivity implements View.OnClickListener {
	
	/** 日志输出标志 **/
    private static final String TAG = "LoginActivity";
	//声明用户名与密码变量
	private EditText m_et_account,m_et_password;
	//声明复选框按钮对象
	private CheckBox m_cb_remember_pwd; 
	//声明登录按钮
	private Button btn_login;
	//声明注册按钮
	private Button btn_register;
	
	/**
	 * Preference helper taken from ECApp; it holds the remember flag, the account, the password
	 * and the identity fields saved after login.
	 */
	private ECSharePreferenceUtil mSpUtils;
	
    /**
     * APP对象
     */
    private ECApp mApplication;
    private IEcAidlInterface mEcInterface;

    /** 等待框 **/
    private ProgressDialog mProgressDialog=null;
    /**
     * Receives service events once registered with ECApp; only EC_LOGIN is acted on.
     */
    private Handler mHandler;

	public static final int MENU_PWD_BACK = 1;
	public static final int MENU_HELP= 2;
	public static final int MENU_EXIT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Activity上面的标题栏
		setContentView(R.layout.ec_activity_login);
        mApplication = ECApp.getInstance();
		mSpUtils = mApplication.getSpUtil();
		
        mHandler = new Handler() {
        	public void handleMessage(android.os.Message msg) {
        		Log.d(TAG, "handleMessage, msg.what=" + msg.what);
        		switch(msg.what) {
        		case ECMessageFactory.EC_LOGIN:
        		{
        			// These keys must match the ones the service puts in the EC_LOGIN bundle; an
        			// lCode of 0 means success in onLoginResult.
        			long lCode = msg.getData().getLong("lCode");
        			String strErrorMsg = msg.getData().getString("strErrorMsg");
        			String strNumber = msg.getData().getString("strNumber");
        			String strMobile = msg.getData().getString("strMobile");
        			String strEmail = msg.getData().getString("strEmail");
        			String strNick = msg.getData().getString("strNick");
        			long lOnlineStatus = msg.getData().getLong("lOnlineStatus");
        			
        			onLoginResult(lCode, strErrorMsg, strNumber, strMobile, strEmail, strNick, lOnlineStatus);

        			break;
        		}
        		default:
        			break;
        		}
        	}
        };
        
        // initView reads mSpUtils, so mSpUtils must be assigned before this call; the handler
        // already exists but is not yet registered.
        initView();
        
        // Fetched here for logging; doLogin fetches it again before each attempt, so a service
        // bound later is still used.
        mEcInterface = ECApp.getEcInterface();
        ECApp.getInstance().registerEventHandler(mHandler);

		Log.d(TAG, "<onCreate> mEcInterface=" + mEcInterface);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ECApp.getInstance().unregisterEventHandler(mHandler);
    }
    
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 返回键
		ImageView ib_return = (ImageView) findViewById(R.id.ec_btn_return);
		ib_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取用户名输入框控件对象
		m_et_account = (EditText)findViewById(R.id.et_account);
		//获取密码输入框控件对象
		m_et_password = (EditText)findViewById(R.id.et_password);
		//获取复选框对象
		m_cb_remember_pwd= (CheckBox)findViewById(R.id.cb_remember_pwd);
		//获取登录按钮对象
		btn_login = (Button)findViewById(R.id.btn_login);
		//获取注册按钮对象
		btn_register=(Button)findViewById(R.id.btn_register);
		
		//获取登录页面复选框勾选状态
		boolean model = mSpUtils.getRememberPassword();
		
		//复选框默认显示
		m_cb_remember_pwd.setChecked(model);
		
		//设置用户名默认显示
		m_et_account.setText(mSpUtils.getAccount());
		
		// The account is always restored, but the password only when the remember flag was saved
		// as true.
		if(model){
			//设置密码默认显示
			m_et_password.setText(mSpUtils.getPassword());
		}
		
		//开启登录按钮监听器
		btn_login.setOnClickListener(this);
		//开启注册按钮监听器
		btn_register.setOnClickListener(this);
		
		//给复选框设置事件监听器
		m_cb_remember_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Saves the flag on every toggle, before any login happens, so it persists even if
			// login is abandoned.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//将复选框的勾选状态保存到配置文件中
				mSpUtils.setRememberPassword(m_cb_remember_pwd.isChecked());
			}
		});
		
	}
	
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.btn_login:
			 doLogin();
			 break;
		 case R.id.btn_register:
			 // Closes the login screen before opening registration, so going back from
			 // registration does not return here.
			 finish();
			 startActivity(new Intent(this, ECRegisterActivity.class));
			 break;
		 default:
			 break;
		 }
	 }
	
	/**
	 * 登录请求
	 */
	private void doLogin() {
		// Neither field is trimmed; only completely empty input is rejected.
		String account = m_et_account.getText().toString();
		String password = m_et_password.getText().toString();
		if(account.isEmpty()) {
			T.showShort(this, "请输入手机号。");
			return;
		}
		if(password.isEmpty()) {
			T.showShort(this, "请输入密码。");
			return;
		}
		// The dialog stays up until onLoginResult runs, either from a synchronous failure below or
		// from the EC_LOGIN message.
		showProgress();
		try {
			mEcInterface = ECApp.getEcInterface();
			if(mEcInterface!=null) {
				Log.d(TAG, "start login ...");
				// The first and third arguments are passed as empty strings. A zero return means
				// only that no immediate failure occurred; the outcome comes through mHandler.
				long lRet = mEcInterface.login("", account, "", password);
				Log.d(TAG, "ecClient.login, ret=" + lRet);
				if(lRet != 0) {
					// On a return of 7 the engine is closed and reopened and login is retried
					// exactly once; the close and open results are only logged, and the retry's
					// return decides the outcome. Any other nonzero return skips the retry.
					if(lRet==7) {
						// 返回7时重启引擎后重新登录
						lRet = mEcInterface.close();
						Log.d(TAG, "ecClient.close, ret=" + lRet);
						lRet = mEcInterface.open();
						Log.d(TAG, "ecClient.open, ret=" + lRet);
						lRet = mEcInterface.login("", account, "", password);
						Log.d(TAG, "retry ecClient.login, ret=" + lRet);
					}
					if(lRet != 0) {
						// Example: a retry that returns 3 reports code -1 with a message ending in
						// "ret=3".
						onLoginResult(-1, "系统错误,ret="+lRet, null, null, null, null, 0);
					}
				}
			} else {
				Log.d(TAG, "<doLogin> mEcInterface=" + mEcInterface);
				// Re-reads the interface only so it can be logged; this attempt still fails with
				// -1.
				mEcInterface = ECApp.getEcInterface();
				Log.d(TAG, "<doLogin> mEcInterface=" + mEcInterface);
				onLoginResult(-1, "服务已退出", null, null, null, null, 0);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			onLoginResult(-1, "服务已不存在", null, null, null, null, 0);
		}
	}
	
	/**
	 * Code 0 is success. Any other code, including the -1 used for local failures, shows
	 * strErrorMsg in a dialog.
	 */
	private void onLoginResult(long lCode, String strErrorMsg, String strNumber, 
			String strMobile, String strEmail, String strNick, long lOnlineStatus) {
		hideProgress();
		if(lCode==0) {
			// Account and password are re-read from the fields when the result arrives, not
			// captured when login started. The password is saved whatever the remember flag says;
			// that flag only controls prefill in initView.
			String account = m_et_account.getText().toString();
			String password = m_et_password.getText().toString();
			mSpUtils.setUserId(strNumber);
			mSpUtils.setUserName(strNick);
			mSpUtils.setMobile(strMobile);
			mSpUtils.setAccount(account);
			mSpUtils.setPassword(password);
			onLoginOK();
		} else {
			showLoginError(strErrorMsg);
		}
	}
	
	private void onLoginOK() {
		// Finishing first drops the login screen from the back stack before the main activity
		// starts.
		finish();
		startActivity(new Intent(this, ECMainActivity.class));
	}
	
	private void showLoginError(String strErrorMsg) {
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle("登录提示").setMessage(strErrorMsg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		builder.show();
	}
	
    /**
     * 显示等待框
     */
    private void showProgress() {
        // hideProgress nulls the field, so each login normally creates a fresh dialog; the reuse
        // branch applies only when showProgress runs twice without a result in between.
        if(mProgressDialog == null) {
        	mProgressDialog = new ProgressDialog(this);
        }
    	mProgressDialog.setTitle("提示");
    	mProgressDialog.setMessage("正在登录，请稍候...");
        mProgressDialog.setIndeterminate(true);
        // Back can cancel the dialog, but the login request itself keeps going, and a later result
        // still runs onLoginResult.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * 关闭等待框
     */
    private void hideProgress() {
    	if(mProgressDialog != null){
    		mProgressDialog.dismiss();
    		mProgressDialog = null;
    	}
    }

    
	public boolean onCreateOptionsMenu(Menu menu) { 
		//添加选项菜单
		menu.add(Menu.NONE, MENU_PWD_BACK, 1, "密码找回").setIcon(R.drawable.menu_findkey);
		menu.add(Menu.NONE, MENU_HELP, 2, "帮助").setIcon(R.drawable.menu_setting);
		menu.add(Menu.NONE, MENU_EXIT, 3, "退出").setIcon(R.drawable.menu_exit);
		return super.onCreateOptionsMenu(menu); 
	} 
	
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Item ids match the MENU_* constants added in onCreateOptionsMenu; the return value
		// always comes from the superclass.
		switch(item.getItemId()){
		case MENU_PWD_BACK:
			//密码找回
			break;
		case MENU_HELP:
			//帮助
			break;
		case MENU_EXIT:
			//退出
			finish();
			break;
		}
		return super.onOptionsItemSelected(item); 
	} 
}
