/*
 * Asks the plugin for shop information by registering one listener that is reused. Replies come
 * back through ShopInfoCallbackAdapter, which reads the callback field when the reply arrives, so
 * the most recent caller of getShopInfo receives it.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.ShopInfoCallBack;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.callback.UMShopInfoCallback;
import com.dallanex.payplugin.code.ShopInfoCode;

/** 获取商户信息请求处理，向SDK发送请求，获取回调处理。 */
public class ShopInfoHandler {
	private volatile static ShopInfoHandler instance;

	UMShopInfoCallback callback;

	/**
	 * Each getShopInfo call registers this same adapter again; it is not created anew.
	 */
	ShopInfoCallBack listener = new ShopInfoCallbackAdapter(this);

	public static ShopInfoHandler getInstance() {
		if (instance == null) {
			synchronized (PrintHandler.class) {
				if (instance == null) {
					instance = new ShopInfoHandler();
				}
			}
		}
		return instance;
	}

	private void notifyError(int code) {
		if (listener != null) {
			// 生成错误信息对象
			BackShopInfo info = new BackShopInfo();
			// 返回码
			info.code = code;
			// The message comes from ShopInfoCode.shopInfoCode, for example BIND_ERROR maps to
			// "绑定失败".
			info.message = ShopInfoCode.shopInfoCode.get(code);
			callback.onError(info);
		}
	}

	/**
	 * 获取商户信息
	 *
	 * 异步调用,UMFAIDL提供获取商户信息接口
	 *
	 * @param aidl
	 *            UMFAidlInterfaceCore aidl对象
	 * @param callback
	 *            获取信息回调接口
	 */
	public void getShopInfo(UMFAidlInterfaceCore aidl, UMShopInfoCallback callback) {
		this.callback = callback;
		// aidl接口不能为空
		if (aidl != null) {
			try {
				aidl.registerShopInfoCallback(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed registration call is reported as CHECK_PLUGIN, telling the caller to
				// check that the plugin is installed and up to date.
				notifyError(ShopInfoCode.CHECK_PLUGIN);
			}
		} else {
			notifyError(ShopInfoCode.BIND_ERROR );
		}
	}
}
