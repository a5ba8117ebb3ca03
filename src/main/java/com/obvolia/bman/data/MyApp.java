/*
 * Application subclass that sets up process-wide state at start and exposes it through static
 * getters: the instance itself, a cashier-info object, the POS library, an ECApp and a printer
 * manager. onCreate builds these in order, and the library is created on a background thread.
 * Because of that, getRZYPosLib can return null until that thread finishes, or if it fails.
 * setCashierInfo copies a login result into the shared cashier object and pushes its appid,
 * business name, message number and auto-login flag into ECSettingService.
 */
package com.obvolia.bman.data;

import android.app.Application;
import android.util.Log;

import com.zalvatec.rzypos.CashierInfo;
import com.zalvatec.rzypos.RZYPosLib;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.DefaultDataReader;
import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.gprinter.GprinterManager;

public class MyApp extends Application {

    private static final String TAG = "MyApp";
    /**
     * Set in onCreate, and null before it runs.
     */
    public static MyApp s_myapp;
    /**
     * Volatile because the worker thread writes it while other threads read it.
     */
    private static volatile RZYPosLib mRZYPosLib = null;
    private static ECApp mECApp;

    private static CashierInfo mCashierInfo = null;
    private static GprinterManager mGprinter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        s_myapp = this;

        // Must exist before setCashierInfo or isValidCashierInfo is called, since both dereference
        // it.
        mCashierInfo = new CashierInfo();

        initRZYPosLib();

        mECApp = new ECApp(this);
        mECApp.onCreate();

        initGprinter();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        Log.d(TAG, "onTerminate");
        super.onTerminate();

        // The ECApp built in onCreate is shut down after the base class.
        mECApp.onTerminate();
    }

    public static MyApp getContext() {
        return s_myapp;
    }

    public static RZYPosLib getRZYPosLib() {
        return mRZYPosLib;
    }

    public static void setCashierInfo(CashierInfo info) {

        // Copies field by field into the existing object instead of replacing it, so references
        // already handed out by getCashierInfo see the new values.
        mCashierInfo.m_strError = info.m_strError;
        mCashierInfo.m_strUser = info.m_strUser;
        mCashierInfo.m_strPassword = info.m_strPassword;
        mCashierInfo.m_strAppid = info.m_strAppid;
        mCashierInfo.m_strBusinessAccount = info.m_strBusinessAccount;
        mCashierInfo.m_strBusinessDisplay = info.m_strBusinessDisplay;
        mCashierInfo.m_strStationName = info.m_strStationName;
        mCashierInfo.m_strStationDisplay = info.m_strStationDisplay;
        mCashierInfo.m_strNumber = info.m_strNumber;
        mCashierInfo.m_strName = info.m_strName;
        mCashierInfo.m_strPosType = info.m_strPosType;
        mCashierInfo.m_bEnablePosPay = info.m_bEnablePosPay;
        mCashierInfo.m_bEnableScanPay = info.m_bEnableScanPay;
        mCashierInfo.m_bEnableAlipay = info.m_bEnableAlipay;
        mCashierInfo.m_bEnableWxpay = info.m_bEnableWxpay;
        mCashierInfo.m_bEnableCustomerPay = info.m_bEnableCustomerPay;
        mCashierInfo.m_bEnableAuthCode = info.m_bEnableAuthCode;
        mCashierInfo.m_strMobile = info.m_strMobile;
        mCashierInfo.m_strPhone = info.m_strPhone;
        mCashierInfo.m_strAddress = info.m_strAddress;
        mCashierInfo.m_strWeixinQRCode = info.m_strWeixinQRCode;
        mCashierInfo.m_strMsgNumber = info.m_strMsgNumber;
        mCashierInfo.m_bLoginMsvr = info.m_bLoginMsvr;
        mCashierInfo.m_bRecvOnline = info.m_bRecvOnline;
        mCashierInfo.m_bPrintOnline = info.m_bPrintOnline;

        // The root directory is the same on every call; only the values after it come from the new
        // info.
        ECSettingService.setRootDir("zalvatec/bman/");
        ECSettingService.setAppid(info.m_strAppid);
        ECSettingService.setBusinessName(info.m_strBusinessAccount);
        ECSettingService.setECNumber(info.m_strMsgNumber);
        ECSettingService.setAutoLoginMsvr(info.m_bLoginMsvr);
    }

    public static CashierInfo getCashierInfo() {
        return mCashierInfo;
    }

    public static boolean isValidCashierInfo() {
        // Valid means a non-null, non-empty business account; no other field is checked.
        return (mCashierInfo.m_strBusinessAccount!=null && !mCashierInfo.m_strBusinessAccount.isEmpty());
    }

    private void initRZYPosLib()
    {
        Log.d(TAG, "initRZYPosLib, mRZYPosLib=" + mRZYPosLib);

        // If a library was already published, the static Cleanup call runs first.
        if (mRZYPosLib!=null) {
            RZYPosLib.Cleanup();
        }

        // Settings are read on the calling thread and captured as finals for the worker.
        final String bmanUri = DefaultDataReader.getDefaultData("default_BMAN_URI");
        final String businessAppid = SettingService.getBusinessAppid();
        final String bmanUser = SettingService.getBmanUser();
        final String bmanPwd = SettingService.getBmanPwd();
        final String stationName = SettingService.getStationName();
        final String cashierNumber = SettingService.getCashierNumber();

        Log.d(TAG, "bamn_uri=" + bmanUri);
        Log.d(TAG, "business_appid=" + businessAppid);
        Log.d(TAG, "bman_user=" + bmanUser);
        // the password itself is never logged, only whether one is set
        Log.d(TAG, "bman_pwd set=" + (bmanPwd != null && !bmanPwd.isEmpty()));
        Log.d(TAG, "station_name=" + stationName);
        Log.d(TAG, "cashier_number=" + cashierNumber);

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Log.d(TAG, "new RZYPosLib");
                    RZYPosLib lib = new RZYPosLib();
                    // Initialize's return value is only logged and does not stop the setup that
                    // follows.
                    Log.d(TAG, "RZYPosLib.Initialize, ret=" + RZYPosLib.Initialize());

                    if (lib != null) {
                        RZYPosLib.SetApiServer(bmanUri);
                        RZYPosLib.SetAppid(businessAppid);
                        RZYPosLib.SetDevice(stationName, cashierNumber);
                    }
                    // Published only once set up, so getRZYPosLib() gives null or a ready library.
                    mRZYPosLib = lib;
                }
                catch (Exception ex)
                {
                    // On failure the stack trace is printed and mRZYPosLib keeps its earlier
                    // value.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public GprinterManager getGprinter() {return mGprinter;}
    private void initGprinter() {
        // The printer manager is opened right after it is constructed, during onCreate.
        mGprinter = new GprinterManager(this);
        mGprinter.open();
    }
}
