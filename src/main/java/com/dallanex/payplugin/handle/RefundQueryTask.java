/*
 * Runs one refund state query on a worker thread: the request is serialized to JSON, logged, and
 * handed together with the manager's listener to the remote service, whose answer comes back
 * through that listener.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.code.RefundStateQueryCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

class RefundQueryTask implements Runnable {
    final UMFAidlInterfaceCore payService;
    final RefundQueryRequest request;
    final RefundQueryManager manager;

    RefundQueryTask(RefundQueryManager manager, RefundQueryRequest request, UMFAidlInterfaceCore payService) {
        this.manager = manager;
        this.request = request;
        this.payService = payService;
    }

    @Override
    public void run() {
        try {
            String string = FastJsonUtils.toJson(request);
            DallaNexLog.e("toJson:" + string);

            //转换成jsonString，注册监听回调后，提交本地方法
            payService.startRefundQuery(string, manager.listener);
        } catch (RemoteException e) {
            e.printStackTrace();

            // A failed remote call is turned into a JSON response and posted under the query-error
            // what code, so the handler parses it and it reaches onQueryError on the handler's
            // thread, like any remote answer.
            RefundResponse data = new RefundResponse(); //构造响应对象
            data.code = 60060044;
            data.message = RefundStateQueryCode.queryInfos.get(60060044);

            //查询异常
            manager.handler.obtainMessage(60010003, FastJsonUtils.toJson(data)).sendToTarget();
        }
    }
}
