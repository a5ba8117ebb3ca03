package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 查询回调接口
 */
public interface CancelSearchCallback extends IInterface {
    /**
     * 成功时调用 returnValue-具体的结果数据
     */
    void onResult(String returnValue) throws RemoteException;

    /**
     * 失败时调用
     */
    void onError(String returnValue) throws RemoteException;
}
