/*
 * Bridges Android service binding to DallaNex. When the system connects, it converts the binder
 * with UMFAidlInterfaceStub.asInterface and stores the result in DallaNex.payService. It then
 * tells the optional umBindCallBack about success; a failed bind or a disconnection is also
 * reported to it.
 */
package com.dallanex.payplugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dallanex.payplugin.util.DallaNexLog;

/**
 * Stores the service interface on DallaNex once binding completes. The outcome is reported through
 * umBindCallBack when one is set.
 */
class PayServiceConnection implements ServiceConnection {
    /**
     * The DallaNex instance this connection writes payService to and reads umBindCallBack from.
     */
    final DallaNex pay;

    PayServiceConnection(DallaNex dallaNex) {
        pay = dallaNex;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        DallaNexLog.e("onServiceConnected-绑定成功！");
        // A null or dead binder counts as a failed bind: payService is left unchanged and
        // bindException receives a new RuntimeException.
        if (binder != null && binder.isBinderAlive()) {
            pay.payService = UMFAidlInterfaceStub.asInterface(binder);
            // The listener is optional, so each notification is skipped when none is set.
            if (pay.umBindCallBack != null) {
                pay.umBindCallBack.bindSuccess();
            }
        } else {
            DallaNexLog.e("onServiceConnected-绑定失败！");
            RuntimeException exception = new RuntimeException("绑定失败!");
            if (pay.umBindCallBack != null) {
                pay.umBindCallBack.bindException(exception);
            }

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls this when the bound service goes away. Only the listener is informed,
        // and only if one is set.
        DallaNexLog.e("onServiceDisconnected-取消绑定！");
        if (pay.umBindCallBack != null) {
            pay.umBindCallBack.bindDisconnected();
        }
    }
}
