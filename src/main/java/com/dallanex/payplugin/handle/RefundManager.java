/*
 * Runs a refund as a process-wide singleton. refund stores the caller's callback, checks the
 * network, the request and the service, then starts a RefundTask thread. The remote service
 * replies through listener, which posts to handler; handler parses the reply and calls dispatch to
 * pick success, failure, unknown or progress. Local check failures and failed remote calls are
 * reported as onRefundFail, while unreadable results go to onRefundUnknown. A new refund replaces
 * the callback for results still pending from an earlier one.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.RefundCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.NetworkUtils;

public class RefundManager {

    /**
     * These what values must match the ones posted by RefundListener and RefundTask.
     */
    private final int refundSuccessCode = 60010001;

    private final int refundFailCode = 60010002;

    private final int refundUnknownCode = 60010003;

    private final int progressCode = 60010004;

    private volatile static RefundManager instance;

    RefundCallback listener;
    /**
     * Bound to the looper of the thread that first calls getInstance; every callback except the
     * early check failures runs there.
     */
    Handler handler = new RefundHandler(this);
    private UMRefundCallback callback;

    private RefundManager() {
        listener = new RefundListener(this);
    }

    public static RefundManager getInstance() {
        if (instance == null) {
            synchronized (RefundManager.class) {
                if (instance == null) {
                    instance = new RefundManager();
                }
            }
        }
        return instance;
    }

    private void reportErrorCode(int errorCode) {
        RefundResponse result = new RefundResponse();
        result.code = errorCode;
        result.message = UMRefundCode.refundInfos.get(errorCode);
        notifyFail(result);
    }

    /**
     * Unknown what values are ignored.
     */
    final void dispatch(int what, RefundResponse result) {
        switch (what) {
            case refundSuccessCode :
                notifySuccess(result);
                break;
            case refundFailCode :
                notifyFail(result);
                break;
            case refundUnknownCode :
                notifyUnknown(result);
                break;
            case progressCode :
                notifyProgress(result);
                break;
            default :
                break;
        }

    }

    private void notifySuccess(RefundResponse result) {
        if (callback != null) {
            callback.onRefundSuccess(result);
        }
    }

    private void notifyFail(RefundResponse result) {
        if (callback != null) {
            callback.onRefundFail(result);
        }

    }

    final void notifyUnknown(RefundResponse result) {
        if (callback != null) {
            callback.onRefundUnknown(result);
        }

    }

    private void notifyProgress(RefundResponse result) {
        if (callback != null) {
            callback.onProgressUpdate(result);
        }

    }

    /**
     * 退款
     * 
     * @param context Context
     * @param plugin AIDL对象
     * @param request RefundRequest
     * @param callback UMRefundCallback
     */
    public void refund(Context context, UMFAidlInterfaceCore plugin, RefundRequest request,
                    UMRefundCallback callback) {

        // Set before the checks so that their failures reach this callback; with a null callback,
        // every report is a no-op.
        this.callback = callback;

        // Checks run in order and stop at the first failure: with no network and a null request,
        // only 60050030 is reported. A null context skips the network check.
        if (context != null && !NetworkUtils.isConnected(context)) {
            // 当前无可用的网络连接
            reportErrorCode(60050030);
            return;
        }
        if (request == null) {
            reportErrorCode(60050001);
            return;
        }

        if (plugin == null) {
            reportErrorCode(60050032);
            return;
        }
        new Thread(new RefundTask(this, request, plugin)).start();
    }
}
