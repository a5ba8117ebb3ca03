/*
 * Worker body started by ScanPayQueryHandler.query. It sends the request as JSON to the plugin,
 * together with the handler's shared listener, which receives the reply later.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/** 启动支付插件，执行查询请求 */
class ScanPayQueryTask implements Runnable {
	final UMFAidlInterfaceCore core;
	final ScanPayRequest request;
	final ScanPayQueryHandler owner;


	ScanPayQueryTask(ScanPayQueryHandler owner, UMFAidlInterfaceCore core, ScanPayRequest request) {
		super();
		this.owner = owner;
		this.core = core;
		this.request = request;
	}

	@Override
	public void run() {
		// core.startScanQuery crosses into the plugin process and may throw RemoteException.
		try {
			// 请求查询
			core.startScanQuery(FastJsonUtils.toJson(request), owner.listener);
		} catch (RemoteException e) {

			// 生成支付处理结果对象
			ScanPayResponse response = new ScanPayResponse();
			// 返回码
			response.code =60030015;
			response.message= UMScanCode.scanInfos.get(60030015);
			// The failure is posted with what 60010004, as JSON. The result handler parses it
			// back, and dispatchResult routes it to onQueryError with code 60030015.
			owner.handler.obtainMessage(60010004, FastJsonUtils.toJson(response)).sendToTarget();

			e.printStackTrace();
		}
	}
}
