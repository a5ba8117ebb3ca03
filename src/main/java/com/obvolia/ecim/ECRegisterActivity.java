/*
 * Registers a new account through the bound service interface. doRegister checks the four input
 * fields, shows a progress dialog and calls register. A zero return means the outcome arrives
 * later as an EC_REGISTER message on mHandler, while any other return, a missing interface or a
 * RemoteException is reported at once with code -1. Both paths end in onRegisterResult, which
 * hides the dialog and then either stores the account in preferences and the shared ECUser and
 * opens ECMainActivity, or shows an alert. mHandler is registered with ECApp in onCreate and
 * paired with unregisterEventHandler in onDestroy.
 */
package com.obvolia.ecim;

import com.obvolia.ecim.service.ECMessageFactory;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.utils.ECNetUtil;
import com.obvolia.ecim.utils.ECSharePreferenceUtil;
import com.obvolia.bman.utils.T;

public class ECRegisterActivity extends ECBasicActivity implements View.OnClickListener 
{
	private static final String TAG = "RegisterActivity";

	private ECSharePreferenceUtil mSpUtils;
	/**
	 * Taken from ECApp in onCreate and may be null; in that case doRegister fetches it again but
	 * still fails the current attempt.
	 */
	private IEcAidlInterface mEcInterface;
	private ECApp mApplication;
	/**
	 * Created on the first showProgress call and reused by later attempts.
	 */
	private ProgressDialog mProgressDialog = null;
	private EditText m_et_mobile;
	private EditText m_et_username;
	private EditText m_et_password;
	private EditText m_et_password_again;
	private Button btn_register;  
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ec_activity_register);
		
		mApplication = ECApp.getInstance();
		mSpUtils = mApplication.getSpUtil();

		// Created in onCreate without a looper argument, so it is bound to the main thread and
		// onRegisterResult can touch views. Only EC_REGISTER is handled; its bundle supplies the
		// id, result code, error text and number under the keys read below.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.d(TAG, "handleMessage, msg.what="+msg.what);

				if (msg.what == ECMessageFactory.EC_REGISTER)
				{
					String strUserEcId = msg.getData().getString("strId");
					long lCode = msg.getData().getLong("lCode");
					String strErrorCause = msg.getData().getString("strErrorMsg");
					String strNumber = msg.getData().getString("strNumber");
					onRegisterResult(strUserEcId, lCode, strErrorCause, strNumber);
				}
			}
		};
		
		initView();
		mEcInterface = ECApp.getEcInterface();
		ECApp.getInstance().registerEventHandler(mHandler);  
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		ECApp.getInstance().unregisterEventHandler(mHandler);
	}

	private void initView() 
	{
		ImageView ec_btn_return = (ImageView) this.findViewById(R.id.ec_btn_return);
		ec_btn_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
				
		m_et_username = (EditText) this.findViewById(R.id.et_username);
		m_et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		m_et_password = (EditText) this.findViewById(R.id.et_password);
		m_et_password_again = (EditText) this.findViewById(R.id.et_password_again);
		btn_register = (Button) this.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.btn_register)
		{
			doRegister();
		}
	}

	private void doRegister()
	{
		String strUsername = m_et_username.getText().toString();
		String strMobile = m_et_mobile.getText().toString();
		String strPassword = m_et_password.getText().toString();
		String strPassword2 = m_et_password_again.getText().toString();

		// The checks stop at the first failing field, so one tap shows at most one toast; the
		// confirmation must match the password exactly, whitespace included.
		if (strUsername.isEmpty())
		{
			T.showShort(this, "请输入姓名。");
			return;
		}
		
		if (strMobile.isEmpty())
		{
			T.showShort(this, "请输入手机号。");
			return;
		}
		if (strPassword.isEmpty())
		{
			T.showShort(this, "请输入密码。");
			return;
		}
		if (!strPassword.equals(strPassword2))
		{
			T.showShort(this, "再次输入密码不一致。");
			return;
		}
		
		// On a zero return nothing in this method dismisses the dialog, so it stays up until the
		// EC_REGISTER message reaches onRegisterResult.
		showProgress();

		try
		{
			if (mEcInterface != null)
			{
				// The device MAC from ECNetUtil is the first register argument; the two zeros and
				// the empty string are passed unchanged on the retry too.
				String strMac = ECNetUtil.getMacEx(this);
				Log.d(TAG, "start register ...");
				long lRet = mEcInterface.register(strMac, strPassword, 0, 0, strUsername, strMobile, "");
				Log.d(TAG,"ecClient.register, ret=" + lRet);
	
				if (lRet != 0)
				{
					// On error code 7, reopen the client and retry once
					if (lRet == 7)
					{
						lRet = mEcInterface.close();
						Log.d(TAG, "ecClient.close, ret=" + lRet);
	
						lRet = mEcInterface.open();
						Log.d(TAG, "ecClient.open, ret=" + lRet);
	
						lRet = mEcInterface.register(strMac, strPassword, 0, 0, strUsername, strMobile,"");
						Log.d(TAG, "retry ecClient.register, ret=" + lRet);
					}
	
					// Covers both a first failure other than 7 and a failed retry. For example, a
					// first return of 3 skips the retry and is reported as code -1 with ret=3
					// appended to the message.
					if (lRet != 0)
					{
						onRegisterResult("", -1, "系统错误,ret=" + lRet, "");
					}
				}
			}
			else
			{
				Log.d(TAG, "<doRegister> mEcInterface=" + mEcInterface);
				// Fetched again so the next tap can use it, while this attempt is still reported
				// as failed.
				mEcInterface = ECApp.getEcInterface();
				Log.d(TAG, "<doRegister> mEcInterface=" + mEcInterface);
				onRegisterResult("", -1, "服务已退出", "");
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			onRegisterResult("", -1, "服务已不存在", "");
		}
	}

	/**
	 * The single end point for synchronous failures and asynchronous service replies, so
	 * hideProgress runs whichever way the result arrives.
	 */
	private void onRegisterResult(String strId, long lCode, String strErrorMsg, String strNumber)
	{
		Log.d(TAG, "<onRegisterResult> strId=" + strId + ", lCode=" + lCode + ", strErrorMsg=" + strErrorMsg + ", strNumber=" + strNumber);
	
		hideProgress();
		
		if (lCode == 0)
		{
			// The values are read from the fields when the result arrives, not when the request
			// was sent. The mobile number is stored both as the account and as the mobile, and
			// strNumber from the service becomes the user id.
			String strUsername = m_et_username.getText().toString();
			String strMobile = m_et_mobile.getText().toString();
			String strPassword = m_et_password.getText().toString();
			mSpUtils.setUserId(strNumber);
			mSpUtils.setAccount(strMobile);
			mSpUtils.setUserName(strUsername);
			mSpUtils.setMobile(strMobile);
			mSpUtils.setPassword(strPassword);
			
			// Updates the ECUser held by ECApp, so code that calls getUser sees the new number,
			// name and mobile.
			ECUser ecUser = mApplication.getUser();
			ecUser.m_strNumber = strNumber;
			ecUser.m_strUserName = strUsername;
			ecUser.m_strMobile = strMobile;
			
			onRegisterOK();
		}
		else
		{
			showRegisterError(strErrorMsg);
		}
	}
	
	private void onRegisterOK()
	{
		// finish only schedules this activity to close, so startActivity below still runs and the
		// register screen leaves the back stack.
		finish();
		Intent intent = new Intent(this, ECMainActivity.class);
		startActivity(intent);
	}

	private void showRegisterError(String errorMsg)
	{
		new AlertDialog.Builder(this)
				.setTitle("注册提示")
				.setMessage(errorMsg)
				.setPositiveButton("确定", null)
				.show();
	}

	private void showProgress() 
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle("提示");
		mProgressDialog.setMessage("正在注册，请稍候...");
		mProgressDialog.setIndeterminate(true);
		// The back key can cancel the dialog but a touch outside cannot. No cancel listener is
		// set, so cancelling only hides the dialog and the pending result is still handled when it
		// arrives.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	private void hideProgress() 
	{
		// Does nothing if no attempt has shown the dialog yet.
		if (mProgressDialog != null) 
		{
			mProgressDialog.dismiss();
		}
	}
}
