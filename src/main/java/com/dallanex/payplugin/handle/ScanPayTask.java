/*
 * Worker body for a scan payment. It sends the request as JSON to the plugin, with
 * ScanPayManager's listener as the reply channel.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/** 启动支付插件，执行支付请求 */
class ScanPayTask implements Runnable {
	final UMFAidlInterfaceCore core;
	final ScanPayRequest        request;
	final ScanPayManager manager;


	ScanPayTask(ScanPayManager manager, UMFAidlInterfaceCore core, ScanPayRequest request) {
		super();
		this.manager = manager;
		this.core = core;
		this.request = request;
	}

	@Override
	public void run() {
		// core.startScanPay crosses into the plugin process and can throw RemoteException.
		try {
			// 请求支付
			core.startScanPay(FastJsonUtils.toJson(request), manager.listener);
		} catch (RemoteException e) {
			e.printStackTrace();
			// 生成支付处理结果对象
			ScanPayResponse response = new ScanPayResponse();
			// 返回码
			response.code = 60010011;
			response.message=UMScanCode.scanInfos.get(60010011);

			// The failed call is posted as JSON with what 60010002 and code 60010011. It is then
			// parsed and dispatched like a reply from the plugin.
			manager.handler.obtainMessage(60010002, FastJsonUtils.toJson(response)).sendToTarget();
		}
	}
}
