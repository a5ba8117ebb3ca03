/*
 * Serves as the single shared entry point for refund state queries. query stores the caller's
 * callback, rejects an offline device, a null request or a null remote with a fixed code, and
 * otherwise starts a RefundQueryTask on a new thread. The remote reports back through listener,
 * which posts to handler; the handler parses the JSON and calls dispatch, which picks one of the
 * three callback methods. Because callback is a single field, each query call replaces the target
 * for any results still arriving.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;

import com.dallanex.payplugin.RefundQueryCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;
import com.dallanex.payplugin.code.RefundStateQueryCode;
import com.dallanex.payplugin.util.NetworkUtils;

public class RefundQueryManager {
    private static volatile RefundQueryManager instance = null;
    private UMRefundStateQueryCallback callback;
    /**
     * The handler is built when the singleton is first created, so the first getInstance call must
     * come from a thread with a Looper; every result is delivered on that thread.
     */
    Handler handler = new RefundMessageHandler(this);
    /**
     * Constant initializers make these fields usable as case labels; they match the what values
     * posted by the listener adapter and by RefundQueryTask, and any other what falls through
     * dispatch unhandled.
     */
    private final int successCode = 60010001;
    private final int failCode = 60010002;
    private final int queryErrorCode = 60010003;
    RefundQueryCallback listener = new RefundListenerAdapter(this);

    public static RefundQueryManager getInstance() {
        if (instance == null) {
            synchronized (RefundQueryManager.class) {
                if (instance == null) {
                    instance = new RefundQueryManager();
                }
            }
        }
        return instance;
    }

    private RefundQueryManager() {

    }

    /**
     * 失败时的快捷通道
     */
    private void reportCode(int code) {
        RefundResponse response = new RefundResponse();
        response.code = code;
        response.message = RefundStateQueryCode.queryInfos.get(code);

        //失败回调
        notifyQueryError(response);
    }

    final void dispatch(int what, RefundResponse data) {
        switch (what) {
            case successCode: {
                notifySuccess(data);
                break;
            }

            case failCode: {
                notifyFail(data);
                break;
            }

            case queryErrorCode: {
                notifyQueryError(data);
                break;
            }
        }
    }

    private void notifySuccess(RefundResponse data) {
        if (callback != null) {
            callback.onRefundSuccess(data);
        }
    }

    private void notifyFail(RefundResponse data) {
        if (callback != null) {
            callback.onRefundFail(data);
        }
    }

    final void notifyQueryError(RefundResponse data) {
        if (callback != null) {
            callback.onQueryError(data);
        }
    }

    /**
     * 查询接口，上层使用时，打包完请求对象，提交本地方法
     *
     * @param context  上下文
     * @param remote   远程接口
     * @param request  请求对象
     * @param callback 回调接口
     */
    public void query(final Context context, final UMFAidlInterfaceCore remote, final RefundQueryRequest request, UMRefundStateQueryCallback callback) {
        this.callback = callback;

        // A null context skips the network check. The callback is stored before these checks so
        // that the early rejections can reach it.
        if (context != null && !NetworkUtils.isConnected(context)) {
            reportCode(60060030);
            return;
        }

        if (request == null) {
            reportCode(60060001);
            return;
        }

        if (remote == null) {
            reportCode(60060032);
            return;
        }

        Thread thread = new Thread(new RefundQueryTask(this, request, remote));
        thread.start();
    }

}
