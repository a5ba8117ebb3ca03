/*
 * Runs a bank card pay order query as a process-wide singleton. query stores the caller's
 * callback, checks the network, the request and the service, then starts a CardPayQueryTask
 * thread. The remote service answers through listener, which posts to handler; handler parses the
 * answer and calls dispatch, which picks one of four callback methods. Early check failures skip
 * the thread and report a query error straight to the callback on the calling thread. Because the
 * callback field is shared, a new query replaces the receiver of any results still pending from an
 * earlier one.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.CardQueryCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;
import com.dallanex.payplugin.code.CardPayQueryCode;
import com.dallanex.payplugin.util.NetworkUtils;

// 银行卡支付订单查询管理
public class CardPayQueryManager {

    /**
     * These four what values must match the ones posted by CardPayQueryListener and
     * CardPayQueryTask.
     */
    private final int paySuccessCode = 60010001;

    private final int payFailCode = 60010002;

    private final int payingCode = 60010003;

    private final int queryErrorCode = 60010004;

    private volatile static CardPayQueryManager instance;

    CardQueryCallback listener;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the singleton, so parsed results are delivered on that thread.
     */
    Handler handler = new CardPayQueryHandler(this);
    private UMCardPayQueryCallback callback;

    private CardPayQueryManager() {
        listener = new CardPayQueryListener(this);
    }

    public static CardPayQueryManager getInstance() {
        if (instance == null) {
            synchronized (CardPayQueryManager.class) {
                if (instance == null) {
                    instance = new CardPayQueryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports a locally detected error that has no order id or status to attach.
     */
    private void reportErrorCode(int errorCode) {
        reportError(errorCode, "", "");
    }

    /**
     * Any what value other than the four codes is dropped without a callback.
     */
    final void dispatch(int what, BankCardPayResponse result) {
        switch (what) {
            case paySuccessCode :
                notifySuccess(result);
                break;
            case payFailCode :
                notifyFail(result);
                break;
            case payingCode :
                notifyPaying(result);
                break;
            case queryErrorCode :
                notifyQueryError(result);
                break;
            default :
                break;
        }

    }

    private void reportError(int errorCode, String orderId, String status) {
        BankCardPayResponse result = new BankCardPayResponse();
        result.code = errorCode;
        result.orderId = orderId;
        result.payType = status;
        result.message = CardPayQueryCode.queryInfos.get(errorCode);
        notifyQueryError(result);
    }

    private void notifySuccess(BankCardPayResponse result) {
        if (callback != null) {
            callback.onPaySuccess(result);
        }
    }

    private void notifyFail(BankCardPayResponse result) {
        if (callback != null) {
            callback.onPayFail(result);
        }

    }

    private void notifyPaying(BankCardPayResponse result) {
        if (callback != null) {
            callback.onPaying(result);
        }

    }

    final void notifyQueryError(BankCardPayResponse result) {
        if (callback != null) {
            callback.onQueryError(result);
        }

    }

    /**
     * 银行卡支付订单查询
     * 
     * @param context Context
     * @param plugin AIDL对象
     * @param request CardPayQueryRequest
     * @param callback UMCardPayQueryCallback
     */
    public void query(Context context, UMFAidlInterfaceCore plugin, CardPayQueryRequest request,
                    UMCardPayQueryCallback callback) {
        // Stored before the checks so that their error reports reach this callback.
        this.callback = callback;

        if (context != null && !NetworkUtils.isConnected(context)) {
            // 当前无可用的网络连接
            reportErrorCode(60040030);
            return;
        }

        if (request == null) {
            reportErrorCode(60040001);
            return;
        }

        if (plugin == null) {
            reportErrorCode(60040032);
            return;
        }
        new Thread(new CardPayQueryTask(this, request, plugin)).start();
    }
}
