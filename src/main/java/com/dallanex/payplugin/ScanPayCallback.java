/*
 * Remote listener for a scan-payment outcome; each of the three methods gets the result as a JSON
 * string.
 */
package com.dallanex.payplugin;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 扫码支付回调
 * 
 */
public interface ScanPayCallback extends IInterface {

	public void onSuccess(String jsonData) throws RemoteException;

	public void onFail(String jsonData) throws RemoteException;

	public void onUnknown(String jsonData) throws RemoteException;

}
