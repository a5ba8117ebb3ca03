/*
 * Login screen for a cashier account: it restores the saved account and, when the remember box is
 * set, the saved password. On the login button it checks that the business appid, station name and
 * cashier number settings exist and that both fields are filled. It then runs the native Login on
 * a worker thread, which posts a MSG_WHAT_LOGIN message to mHandler. The handler runs on the main
 * thread and calls onLoginResult, which closes the progress dialog and either saves the
 * credentials and opens MainActivity or shows an error dialog.
 */
package com.obvolia.bman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.zalvatec.rzypos.CashierInfo;
import com.zalvatec.rzypos.RZYPosLib;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.T;

/**
 * Acts as its own click listener for the login and settings buttons; the back image and the
 * checkbox use anonymous listeners instead.
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {
	private final static String TAG = "LoginActivity";

	private EditText m_et_account;
	private EditText m_et_password;
	private CheckBox m_cb_remember_pwd;// 记住密码复选框
	private Button btn_login;// 登录按钮
	private Button btn_setting;// 设置按钮
	/**
	 * Created on first use by showProgress, then dismissed and set back to null by hideProgress,
	 * so null means no dialog is showing.
	 */
	private ProgressDialog mProgressDialog = null;

    /**
     * Message code for the login result: arg1 carries the Login return value cast to int (0 on
     * success, -1 when the library is missing or an exception is thrown) and obj carries the error
     * text.
     */
    public static final int MSG_WHAT_LOGIN = 1001;

	/**
	 * Option menu item ids built on Menu.FIRST so they stay distinct; the items are also added in
	 * this order.
	 */
	public static final int MENU_PWD_BACK = Menu.FIRST;
	public static final int MENU_HELP = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST + 2;

	private MyApp mApplication;
	// 消息处理者，负责Handler创建时所在的线程中消息列队的各种消息的处理
	@SuppressLint("HandlerLeak")
	private Handler mHandler = null;

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		mApplication = (MyApp) getApplication();

        // When any of the three settings is empty, the settings screen opens on top, but this
        // screen is still built below it and doLogin checks the same settings again.
        final String bapp_id = SettingService.getBusinessAppid();
        final String station_name = SettingService.getStationName();
        final String number = SettingService.getCashierNumber();

        if(bapp_id.isEmpty() || station_name.isEmpty() || number.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(this, ParameterSettingActivity.class);
            startActivity(intent);
        }

		// 消息处理者，负责Handler创建时所在的线程中消息列队的各种消息的处理
		mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                Log.d(TAG, "handleMessage, msg.what=" + msg.what);
				// A result that arrives after the user left the screen is dropped.
				if (msg.what == MSG_WHAT_LOGIN && !isFinishing()) {
                    // arg1 is the Login status, 0 meaning success.
                    int login_result = msg.arg1;
                    String error_msg = (String) msg.obj;
                    onLoginResult(login_result, error_msg);
                }
            }
		};
		// Views are wired after mHandler exists, so no click can start a login whose result has no
		// handler.
		initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
	 * 初始化界面
	 * 
	 */
	private void initView() {
        // The back image only finishes this activity.
        ImageView iv_left = (ImageView) findViewById(R.id.btn_return);
		iv_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_et_account = (EditText) findViewById(R.id.et_account);
		m_et_password = (EditText) findViewById(R.id.et_password);

		m_cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_setting = (Button) findViewById(R.id.btn_setting);

        // The account is always restored, the password only when the remember flag is set.
        final boolean remember_pwd = SettingService.getRememberPwd();
        m_cb_remember_pwd.setChecked(remember_pwd);
        m_et_account.setText(SettingService.getBmanUser());
        if(remember_pwd) {
            m_et_password.setText(SettingService.getBmanPwd());
        }

        // 注册监听器
		btn_login.setOnClickListener(this);
		btn_setting.setOnClickListener(this);

        m_cb_remember_pwd
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The flag is saved as soon as the box changes, not at login time; it
                        // decides only whether the password is put back on the next start, since
                        // onLoginResult stores the password either way.
                        SettingService.setRememberPwd(m_cb_remember_pwd.isChecked());
                    }
                });

        TextView tvVer = (TextView) findViewById(R.id.textViewVersion);
        // The version label is a fixed string, not read from the package.
        tvVer.setText("版本 " + "v3.7.2");
    }

    // 这个onClick函数是在OnClickListener这个接口中定义的。
    @Override
    public void onClick(View v) {
        // Only the login and settings buttons are registered with this listener, so other ids fall
        // through with no action.
        switch (v.getId()) {
        case R.id.btn_login://登录
            doLogin();
            break;
        case R.id.btn_setting://配置
            Intent intent = new Intent();
            intent.setClass(this, ParameterSettingActivity.class);
            startActivity(intent);
            break;
        }
    }

    // 登录
    private void doLogin() {
        // The settings are read again here because they may have been changed on the settings
        // screen after onCreate.
        final String bapp_id = SettingService.getBusinessAppid();
        final String station_name = SettingService.getStationName();
        final String number = SettingService.getCashierNumber();

        if(bapp_id.isEmpty() || station_name.isEmpty() || number.isEmpty()) {
            T.showShort(this, "请先检查参数设置。");
            return;
        }

        final String account = m_et_account.getText().toString();
        final String password = m_et_password.getText().toString();
        // The account is checked first, so with both fields empty only the account prompt appears.
        if (account.isEmpty()) {
            T.showShort(this, "请输入账号。");
            return;
        }
        else if (password.isEmpty()) {
            T.showShort(this, "请输入密码。");
            return;
        }
        // The dialog stays up until onLoginResult hides it; back can cancel it, but the worker
        // keeps running and its result is still handled.
        showProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null library instance is reported as status -1 with the same text as an
                    // exception.
                    RZYPosLib rzyposlib = MyApp.getRZYPosLib();
                    if (rzyposlib != null) {
                        CashierInfo cashier_info = new CashierInfo();
                        // The login name is the account joined to the appid, e.g. account 1001 and
                        // appid abc give 1001@abc; the appid is read from SettingService again
                        // rather than taken from the checked local copy.
                        cashier_info.m_strUser = account + "@" + SettingService.getBusinessAppid();
                        cashier_info.m_strPassword = password;
                        Log.d(TAG, "RZYPosLib.Login before1");
                        // Logout is called before every Login attempt, including the first.
                        rzyposlib.Logout();
                        Log.d(TAG, "RZYPosLib.Login before2, user=" + cashier_info.m_strUser);
                        long ret = rzyposlib.Login(cashier_info);
                        Log.d(TAG, "RZYPosLib.Login, ret=" + ret);
                        if (ret == 0) {
                            // The cashier info is stored in MyApp before the message is sent, so
                            // it is already set when onLoginResult starts MainActivity.
                            MyApp.setCashierInfo(cashier_info);
                            {
                                Log.i(TAG, "<RZYPosLib.Login> m_strAppid=" + cashier_info.m_strAppid + ", m_strBusiness=" + cashier_info.m_strBusinessDisplay + ", m_strStationName=" + cashier_info.m_strStationName + ", m_strStationDisplay=" + cashier_info.m_strStationDisplay + ", m_strNumber=" + cashier_info.m_strNumber + ", m_strName=" + cashier_info.m_strName + "" +
                                        ", m_strPosType=" + cashier_info.m_strPosType + ", m_bEnablePosPay=" + cashier_info.m_bEnablePosPay + ", m_bEnableScanPay=" + cashier_info.m_bEnableScanPay + ", m_bEnableAlipay=" + cashier_info.m_bEnableAlipay + ", m_bEnableWxpay=" + cashier_info.m_bEnableWxpay + ", m_bEnableCustomerPay=" + cashier_info.m_bEnableCustomerPay + ", m_bEnableAuthCode=" + cashier_info.m_bEnableAuthCode + ", m_strMobile=" + cashier_info.m_strMobile + "" +
                                        ", m_strPhone=" + cashier_info.m_strPhone + ", m_strAddress=" + cashier_info.m_strAddress + ", m_strWeixinQRCode=" + cashier_info.m_strWeixinQRCode);
                                Log.i(TAG, "m_strMsgNumber=" + cashier_info.m_strMsgNumber + ", m_bLoginMsvr=" + cashier_info.m_bLoginMsvr + ", m_bRecvOnline=" + cashier_info.m_bRecvOnline + ", m_bPrintOrder=" + cashier_info.m_bPrintOnline);
                            }
                        }
                        Message msg = new Message();
                        msg.what = MSG_WHAT_LOGIN;
                        // The long status is narrowed to int to fit arg1.
                        msg.arg1 = (int) ret;
                        // This text is sent on success too; onLoginResult shows it only when the
                        // status is not 0.
                        msg.obj = "认证失败";
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.obtainMessage(MSG_WHAT_LOGIN, -1, 0, "执行异常！").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = MSG_WHAT_LOGIN;
                    msg.arg1 = -1;
                    msg.obj = "执行异常！";
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void onLoginResult(int ret, String error_msg) {
        // The progress dialog is hidden first, on success and failure alike.
        hideProgress();
        if (ret == 0) {
            // The fields are read again when the result arrives, so the values present at that
            // moment are what gets saved; the password is saved even when the remember box is
            // clear.
            final String account = m_et_account.getText().toString();
            final String password = m_et_password.getText().toString();
            // 保存用户名和密码
            SettingService.setBmanUser(account);
            SettingService.setBmanPwd(password);
            onLoginOK();
        }
        else {
            showLoginError(error_msg);
        }
    }


    private void onLoginOK() {
        // Finishing before starting MainActivity keeps the login screen out of the back stack.
        finish();
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private void showLoginError(String error_msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("登录提示").setMessage(error_msg).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void showProgress() {
        // An existing dialog is reused; after hideProgress it is null and a new one is made.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("正在登录，请稍候...");
        mProgressDialog.setIndeterminate(true);
        // Back cancels the dialog, a touch outside does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added with order values 1 to 3, which sets their display order.
        menu.add(0, MENU_PWD_BACK, 1, "密码找回").setIcon(R.drawable.menu_findkey);
        menu.add(0, MENU_HELP, 2, "帮助").setIcon(R.drawable.menu_setting);
		menu.add(0, MENU_EXIT, 3, "退出").setIcon(R.drawable.menu_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case MENU_PWD_BACK:
                break;
			case MENU_HELP:
                break;
			// Exit only finishes this activity.
			case MENU_EXIT:
				finish();
                break;
		}
		// Every selection, handled or not, is also passed to the base class.
		return super.onOptionsItemSelected(item);
	}
}
