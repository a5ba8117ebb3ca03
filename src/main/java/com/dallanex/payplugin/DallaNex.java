/*
 * Process-wide entry point to the payment plugin. A single, eagerly created instance holds the
 * Application given to init, the Context and bind callback given to bind, and the payService
 * field. bind must come before the operation methods. Each of them forwards the stored context and
 * the current payService to a handler singleton, together with the caller's request and callback,
 * and returns nothing itself. getAppId and getSha1 depend on init having run, because both go
 * through getApplication. unBind releases the binding made by bind, using the same connection
 * object.
 */
package com.dallanex.payplugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMBindCallBack;
import com.dallanex.payplugin.callback.UMCancelCardCallback;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;
import com.dallanex.payplugin.callback.UMGetCardCallback;
import com.dallanex.payplugin.callback.UMM1CardCallBack;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;
import com.dallanex.payplugin.callback.UMScanPayCallback;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.callback.UMShopInfoCallback;
import com.dallanex.payplugin.handle.BankCardPayHandler;
import com.dallanex.payplugin.handle.CancelCardHandler;
import com.dallanex.payplugin.handle.CardPayQueryManager;
import com.dallanex.payplugin.handle.GetCardManager;
import com.dallanex.payplugin.handle.M1CardManager;
import com.dallanex.payplugin.handle.PrintHandler;
import com.dallanex.payplugin.handle.RefundManager;
import com.dallanex.payplugin.handle.RefundQueryManager;
import com.dallanex.payplugin.handle.ScanPayManager;
import com.dallanex.payplugin.handle.ScanPayQueryHandler;
import com.dallanex.payplugin.handle.ShopInfoHandler;
import com.dallanex.payplugin.util.AppInfoUtil;
import com.dallanex.payplugin.util.DallaNexLog;

/**
 * 支付SDK接入类
 */
public class DallaNex {

    public static final int SDK_CODE = 2;// sdk标识符

    public static final String UMP_APPID = "UMP_APPID";// appId的meta-data字段

    /**
     * Set only by init; getApplication throws while it is still null.
     */
    private Application application;

    /**
     * Saved by bind; in this class it is used only to report a refused bindService through
     * bindException.
     */
    UMBindCallBack umBindCallBack;

    /**
     * Has no initializer, so it is null until assigned. The payment, query, card-reading,
     * shop-info and print methods read its current value on each call and pass it on unchanged.
     */
    public UMFAidlInterfaceCore payService;

    private static final String PAY_PACKAGE_KEY = "dallanex_package";// 调用方应用包名字段

    private static final String PAY_PACKAGE = "com.dallanex.payplugin";// 支付插件包名

    private static final String PAY_ACTION = "com.dallanex.payplugin.PayService";// 支付插件aidl服务action

    /**
     * Starts true; debug(boolean) overwrites it and isDebug() reads it.
     */
    private boolean isDebug = true;// 调试开关

    /**
     * Null until bind runs; the operation methods pass it to handlers and unBind uses it to
     * release the binding.
     */
    private Context context;

    private static final String TYPE = "dallanex_type";// 服务调用方类型字段

    /**
     * Created once per facade and reused, because unbindService must receive the same
     * ServiceConnection object that was given to bindService.
     */
    private ServiceConnection mServiceConnection = new PayServiceConnection(
            this);

    /**
     * Created at class load; together with the private constructor, this makes the state above
     * shared by every caller in the process.
     */
    private static DallaNex instance = new DallaNex();

    private DallaNex() {

    }

    public static DallaNex getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param application Application
     */
    public void init(Application application) {
        this.application = application;
    }

    /**
     * 绑定支付服务
     *
     * @param context        context
     * @param umBindCallBack umBindCallBack
     */
    public void bind(Context context, UMBindCallBack umBindCallBack) {
        // Saved before binding, so they stay set even when bindService fails.
        this.context = context;
        this.umBindCallBack = umBindCallBack;
        Intent intent = new Intent();
        // setPackage restricts the intent to the plugin package, and the extra tells the service
        // which package is calling.
        intent.setPackage(PAY_PACKAGE);
        intent.putExtra(PAY_PACKAGE_KEY, context.getPackageName());
        intent.setAction(PAY_ACTION);
        // A false return means no binding was made; the failure goes to bindException, and with a
        // null callback it is dropped without notice.
        if (!context.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE)) {
            if (umBindCallBack != null) {
                umBindCallBack
                        .bindException(new RuntimeException("绑定失败"));
            }
        }
    }

    /**
     * 解绑支付服务
     */
    public void unBind() {
        // The context check skips unbinding when bind has never been called.
        if (context != null && mServiceConnection != null) {
            DallaNexLog.e("解除绑定！");
            context.unbindService(mServiceConnection);
        }
    }

    /**
     * 扫码支付
     *
     * @param scanPayRequest  scanPayRequest
     * @param umScanPayCallback umScanPayCallback
     */
    public void scanPay(ScanPayRequest scanPayRequest,
                        UMScanPayCallback umScanPayCallback) {
        // Like the other operations, this hands over context and payService as they stand; if
        // called before bind, both are still null.
        ScanPayManager.getInstance().pay(context, payService, scanPayRequest,
                umScanPayCallback);
    }

    /**
     * 扫码支付交易查询
     *
     * @param scanPayRequest    scanPayRequest
     * @param umScanQueryCallback umScanQueryCallback
     */
    public void scanQuery(ScanPayRequest scanPayRequest,
                          UMScanQueryCallback umScanQueryCallback) {
        ScanPayQueryHandler.getInstance().query(context, payService,
                scanPayRequest, umScanQueryCallback);
    }

    /**
     * 刷卡支付
     *
     * @param bankCardPayRequest     bankCardPayRequest
     * @param umBankCardPayCallback umBankCardPayCallback
     */
    public void cardPay(BankCardPayRequest bankCardPayRequest,
                        UMBankCardPayCallback umBankCardPayCallback) {
        BankCardPayHandler.getInstance().pay(context, payService,
                bankCardPayRequest, umBankCardPayCallback);
    }

    /**
     * 刷卡支付交易查询
     *
     * @param cardPayQueryRequest    cardPayQueryRequest
     * @param umCardPayQueryCallback umCardPayQueryCallback
     */
    public void cardQuery(CardPayQueryRequest cardPayQueryRequest,
                          UMCardPayQueryCallback umCardPayQueryCallback) {
        CardPayQueryManager.getInstance().query(context, payService,
                cardPayQueryRequest, umCardPayQueryCallback);
    }

    /**
     * 退货
     *
     * @param refundRequest     refundRequest
     * @param umRefundCallback umRefundCallback
     */
    public void refund(RefundRequest refundRequest,
                       UMRefundCallback umRefundCallback) {
        RefundManager.getInstance().refund(context, payService, refundRequest,
                umRefundCallback);
    }

    /**
     * 退货查询
     *
     * @param refundQueryRequest     refundQueryRequest
     * @param umRefundStateCallback umRefundStateCallback
     */
    public void refundQuery(RefundQueryRequest refundQueryRequest,
                            UMRefundStateQueryCallback umRefundStateCallback) {
        RefundQueryManager.getInstance().query(context, payService,
                refundQueryRequest, umRefundStateCallback);
    }

    /**
     * 读取银行卡号
     */
    public void getCardNO(UMGetCardCallback umGetCardCallback) {
        // Delegates with an empty amount string; the overload below forwards the caller's amount
        // instead.
        GetCardManager.getInstance().readCard(context, payService, "",
                umGetCardCallback);
    }

    /**
     * 读取银行卡号
     */
    public void getCardNO(String amount, UMGetCardCallback umGetCardCallback) {
        GetCardManager.getInstance().readCard(context, payService, amount,
                umGetCardCallback);
    }

    /**
     * 停止寻卡
     */
    public void stopSearchCard(UMCancelCardCallback umCancelCardCallback) throws RemoteException {
        // The only facade method that declares RemoteException, leaving the caller to handle it.
        CancelCardHandler.getInstance().cancelCard(payService, umCancelCardCallback);
    }

    /**
     * 查询商家信息
     */
    public void getShopInfo(UMShopInfoCallback umShopInfoCallback) {
        ShopInfoHandler.getInstance().getShopInfo(payService,
                umShopInfoCallback);
    }

    /**
     * 开始读M1卡
     *
     * @param timeOut          寻卡超时
     * @param umM1CardCallBack M1回调
     */
    public void m1CardSearch(int timeOut, UMM1CardCallBack umM1CardCallBack) {
        M1CardManager.getInstance().searchCard(payService, timeOut,
                umM1CardCallBack);
    }

    /**
     * 停止读M1卡
     */
    public void m1CardStop() {
        // m1CardStop, m1CardRead, m1CardWrite and m1CardAuth pass neither payService nor a
        // callback to M1CardManager.
        M1CardManager.getInstance().stopCard();
    }

    /**
     * 读M1卡数据
     *
     * @param block 块数
     */
    public void m1CardRead(int block) {
        M1CardManager.getInstance().readBlock(block);
    }

    /**
     * 写M1卡数据
     *
     * @param block 块数
     * @param data  数据
     */
    public void m1CardWrite(int block, String data) {
        M1CardManager.getInstance().writeBlock(block, data);
    }

    /**
     * 验证M1卡密码
     *
     * @param cardNO  卡号
     * @param block   块数
     * @param keyType 密码类型
     * @param key     密码
     */
    public void m1CardAuth(String cardNO, int block, String keyType,
                           String key) {
        // Arguments are reordered: keyType goes first and cardNO last, unlike this method's own
        // parameter order.
        M1CardManager.getInstance().authBlock(keyType, block, key, cardNO);
    }

    /**
     * 打印
     *
     * @param merchantHeader    台头
     * @param data              打印主体内容
     * @param marketingMaterial 营销材料
     * @param printNum          打印份数
     * @param basePrintCallback 回调
     */
    public void print(String merchantHeader, String data,
                      String marketingMaterial, int printNum,
                      BasePrintCallback basePrintCallback) {
        // Passes the four print arguments and the callback along with payService; context is not
        // used here.
        PrintHandler.getInstance().print(payService, merchantHeader, data,
                marketingMaterial, printNum, basePrintCallback);
    }

    /**
     * 保存图片文件
     *
     * @param printBitmap 图片BITMAP
     * @param fileName    保存的文件名
     */
    public void saveBitmap(Bitmap printBitmap, String fileName) {
        PrintHandler.getInstance().saveBitmap(printBitmap, fileName);
    }

    public String getAppId() {
        // getApplication throws if init has not run; a missing or empty meta-data value also
        // throws, so any returned id is non-empty.
        String appID = AppInfoUtil.getMetaData(getInstance().getApplication(),
                UMP_APPID);
        if (appID == null || appID.length() == 0) {
            throw new RuntimeException(
                    "请先在AndroidManifest.xml文件中meta-data添加" + UMP_APPID);
        }
        return appID;
    }

    /**
     * 签名每两个字符之间插入冒号
     */
    public String getSha1() {
        // A null signature returns an empty string. Otherwise a colon follows each odd index
        // except the last, so "ABCDEF" becomes "AB:CD:EF" and "ABC" becomes "AB:C".
        String signature = AppInfoUtil
                .getAppSignature(getInstance().getApplication());
        if (signature != null) {
            char[] signatureCharArray = signature.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < signature.length(); i++) {
                sb.append(signatureCharArray[i]);
                // Math.abs(i - 1) % 2 is 0 exactly for odd i (i=0 gives 1). The length check stops
                // a trailing colon: for a six-character string, i=5 fails 5 < 5.
                if (Math.abs(i - 1) % 2 == 0
                        && i < signatureCharArray.length - 1) {
                    sb.append(":");
                }
            }
            return sb.toString();
        }
        return "";
    }

    public Application getApplication() {
        if (application != null) {
            return application;
        }
        // Thrown instead of returning null, so every caller of getApplication fails fast when init
        // was skipped.
        throw new RuntimeException("请先在Application中调用UMPay.getInstance().init(application)方法初始化！");
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void debug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
