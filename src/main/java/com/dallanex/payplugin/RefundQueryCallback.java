package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 退款查询回调接口
 */
public interface RefundQueryCallback extends IInterface {

	/**
	 * 查询成功
	 * @param jsonData
	 * @throws RemoteException
	 */
	public void onSuccess(String jsonData) throws RemoteException;

	/**
	 * 查询失败
	 * @param jsonData
	 * @throws RemoteException
	 */
	public void onFail(String jsonData) throws RemoteException;

	/**
	 * 未知错误
	 * @param jsonData
	 * @throws RemoteException
	 */
	public void onUnknown(String jsonData) throws RemoteException;
}
