/*
 * Cancels a signed card by registering a listener with the plugin. The plugin's onResult or
 * onError calls pass through CancelCardCallbackAdapter and CancelCardResultHandler, and arrive at
 * dispatchResult on the handler's thread. dispatchResult then tells the stored
 * UMCancelCardCallback whether the cancel succeeded or failed.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.RemoteException;

import com.dallanex.payplugin.CancelSearchCallback;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.callback.UMCancelCardCallback;

/** 取消签约卡请求处理，向SDK发送请求，获取回调处理。 */
public class  CancelCardHandler {
	private volatile static CancelCardHandler instance;

	private final int successCode=60010001;
	private final int failCode=60010002;
	private UMCancelCardCallback callback;
	/**
	 * CancelCardResultHandler calls Handler's no-argument constructor, so this binds to the Looper
	 * of the constructing thread. That thread must have a Looper.
	 */
	@SuppressWarnings("deprecation")
	Handler handler = new CancelCardResultHandler(this);

	//取消解绑定卡监听
	private CancelSearchCallback listener = new CancelCardCallbackAdapter(this);


	public CancelCardHandler() {
	}

	public static CancelCardHandler getInstance() {
		if (instance == null) {
			synchronized (CancelCardHandler.class) {
				if (instance == null) {
					instance = new  CancelCardHandler();
				}
			}
		}
		return instance;
	}

	/** 根据取消结果进行处理 */
	final void dispatchResult(int code, String response) {
		switch (code) {
			case successCode:
				// On success the plugin's JSON is not read; only the failure path passes the
				// string on.
				notifySuccess();
				break;
			case failCode:
				notifyFail(response);
				break;
		}
	}
	/**
	 * 处理取消失败
	 *
	 * @param response 失败信息
	 */
	private void notifyFail(String response) {
		if (callback != null) {
			callback.onCancelFail(response);
		}
	}

	/**
	 * 处理取消成功
	 *
	 */
	private void notifySuccess() {
		if (callback != null) {
			callback.onCancelSuccess();
		}
	}

	/**
	 * 取消签约卡
	 *
	 * 异步调用,UMFAIDL提供取消签约卡接口
	 *
	 * @param aidl
	 *            UMFAidlInterfaceCore aidl对象
	 * @param callback
	 *            取消回调接口
	 * @throws RemoteException
	 */
	public void cancelCard(UMFAidlInterfaceCore aidl, UMCancelCardCallback callback) throws RemoteException {
		this.callback = callback;
		// With a null aidl, nothing is registered and no callback is invoked.
		if (aidl != null){
			aidl.setCancelSearchCallback(listener);
		}
	}
}
