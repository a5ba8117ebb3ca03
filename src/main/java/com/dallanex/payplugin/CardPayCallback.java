package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 银行卡支付回调
 *
 */
public interface CardPayCallback extends IInterface {

	/**
	 * 成功
	 */
	public void onSuccess(String value) throws RemoteException;

	/**
	 * 失败
	 */
	public void onFailure(String value) throws RemoteException;

	/**
	 * 异常
	 */
	public void onError(String value) throws RemoteException;

	/**
	 * 取消
	 */
	public void onCancel(String value) throws RemoteException;
}
