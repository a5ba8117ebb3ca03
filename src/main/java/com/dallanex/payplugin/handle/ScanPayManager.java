/*
 * Serves as the single shared entry point for scan payments. pay stores the caller's callback,
 * rejects an offline device, a missing media number or a null remote with a fixed code through
 * notifyFail, and otherwise starts a ScanPayTask on a new thread. dispatch maps the success, fail
 * and unknown what codes to the matching callback method and ignores any other value. Each pay
 * call replaces the single callback field.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.ScanPayCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanPayCallback;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.NetworkUtils;

public class ScanPayManager {
    private static volatile ScanPayManager instance = null;
    private final int successCode = 60010001;
    private final int failCode = 60010002;
    private final int unknownCode = 60010003;
    private UMScanPayCallback callback;
    /**
     * The handler is built when the singleton is first created, so the first getInstance call must
     * run on a thread with a Looper.
     */
    Handler handler = new ScanPayResultHandler(this);

    ScanPayCallback listener = new ScanPayCallbackAdapter(this);

    public static ScanPayManager getInstance() {
        if (instance == null) {
            synchronized (ScanPayManager.class) {
                if (instance == null) {
                    instance = new ScanPayManager();
                }
            }
        }
        return instance;
    }

    private ScanPayManager() {

    }

    //失败时的快捷通道
    private void reportCode(int code) {
        ScanPayResponse data = new ScanPayResponse();
        data.code = code;
        data.message = UMScanCode.scanInfos.get(code);

        notifyFail(data);
    }

    final void dispatch(int what, ScanPayResponse data) {
        switch (what) {
            case successCode: {
                notifySuccess(data);
                break;
            }

            case failCode: {
                notifyFail(data);
                break;
            }

            case unknownCode: {
                notifyUnknown(data);
                break;
            }
        }
    }

    private void notifySuccess(ScanPayResponse data) {
        if (callback != null) {
            callback.onPaySuccess(data);
        }
    }

    private void notifyFail(ScanPayResponse data) {
        if (callback != null) {
            callback.onPayFail(data);
        }
    }

    final void notifyUnknown(ScanPayResponse data) {
        if (callback != null) {
            callback.onPayUnknown(data);
        }
    }


    /**
     * 扫码支付接口支付接口，上层使用时，打包完请求对象，提交本地方法
     *
     * @param context  上下文
     * @param remote   远程接口
     * @param request  请求对象
     * @param callback 回调接口
     */
    public void pay(final Context context, final UMFAidlInterfaceCore remote, final ScanPayRequest request, UMScanPayCallback callback) {
        this.callback = callback;

        if (context != null && !NetworkUtils.isConnected(context)) {   //网络未连接
            reportCode(60010012);
            return;
        }

        // A null request, a null mediaNo or a mediaNo of length zero all end here, before the
        // remote is checked.
        if (request == null || request.mediaNo == null || request.mediaNo.length() == 0) {
            reportCode(60010001);
            return;
        }

        if (remote == null) {
            reportCode(60010009);
            return;
        }

        // The thread is started and not kept, so pay returns at once and results arrive later
        // through the callback.
        Thread thread = new Thread(new ScanPayTask(this, remote, request));
        thread.start();
    }
}
