/*
 * Reads bank card information as a process-wide singleton. readCard stores the caller's callback,
 * checks the network and the service, then starts a GetCardTask thread. Results come back through
 * listener to handler, which parses them and calls dispatch to pick onSearchCard, onReadSuccess or
 * onReadFail. Every error detected locally, whether before or after the thread starts, is reported
 * through onReadFail.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.GetCardCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardResponse;
import com.dallanex.payplugin.callback.UMGetCardCallback;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.NetworkUtils;

public class GetCardManager {

    private volatile static GetCardManager instance;

    /**
     * These what values must match the ones posted by GetCardListener and GetCardTask.
     */
    private final int successCode = 60010001;

    private final int readSuccessCode = 60010002;

    private final int readFailCode = 60010003;

    GetCardCallback listener;
    /**
     * Bound to the looper of the thread that first calls getInstance, so dispatched callbacks run
     * on that thread.
     */
    Handler handler = new GetCardHandler(this);
    private UMGetCardCallback callback;

    private GetCardManager() {
        listener = new GetCardListener(this);
    }

    public static GetCardManager getInstance() {
        if (instance == null) {
            synchronized (GetCardManager.class) {
                if (instance == null) {
                    instance = new GetCardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a failure response from the code and its message in UMCardCode.cardInfos, then sends
     * it through onReadFail.
     */
    private void reportErrorCode(int errorCode) {
        BankCardResponse result = new BankCardResponse();
        result.code = errorCode;
        result.message = UMCardCode.cardInfos.get(errorCode);
        notifyReadFail(result);
    }

    final void dispatch(int what, BankCardResponse result) {
        switch (what) {
            case successCode :
                notifySearchCard(result);

                break;
            case readSuccessCode :
                notifyReadSuccess(result);

                break;
            case readFailCode :
                notifyReadFail(result);

                break;
            default :
                break;
        }

    }

    private void notifySearchCard(BankCardResponse result) {
        if (callback != null) {
            callback.onSearchCard(result);
        }
    }

    private void notifyReadSuccess(BankCardResponse result) {
        if (callback != null) {
            callback.onReadSuccess(result);
        }
    }

    private void notifyReadFail(BankCardResponse result) {
        if (callback != null) {
            callback.onReadFail(result);
        }

    }

    /**
     * 读取银行卡信息
     */
    public void readCard(Context context, UMFAidlInterfaceCore plugin, String showMessage,
                    UMGetCardCallback callback) {

        // Stored first so that the checks below can report to it; a later call replaces it for any
        // results still pending.
        this.callback = callback;

        // A null context skips the network check instead of failing.
        if (context != null && !NetworkUtils.isConnected(context)) {
            // 当前无可用的网络连接
            reportErrorCode(60020030);
            return;
        }

        if (plugin == null) {
            reportErrorCode(60020031);
            return;
        }
        // showMessage may be null or empty. GetCardTask then calls setGetCardCallback, which takes
        // no message.
        new Thread(new GetCardTask(this, showMessage, plugin)).start();
    }
}
