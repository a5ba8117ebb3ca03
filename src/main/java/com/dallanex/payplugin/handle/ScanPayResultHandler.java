/*
 * Parses the plugin's JSON payment reply into a ScanPayResponse and passes it, with the message's
 * what code, to ScanPayManager.dispatch.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/** 支付完成后的回调，把返回的json转化为对象 */
class ScanPayResultHandler extends Handler {
	final ScanPayManager manager;

	ScanPayResultHandler(ScanPayManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void dispatchMessage(Message msg) {
		try {
			ScanPayResponse response = FastJsonUtils.getSingleBean(
					(String) msg.obj, ScanPayResponse.class);
			manager.dispatch(msg.what, response);
		} catch (JSONException e) {
			ScanPayResponse response = new ScanPayResponse();
			response.code = 60010013;
			// Unparseable JSON does not go through dispatch; it goes to manager.notifyUnknown with
			// code 60010013.
			response.message=UMScanCode.scanInfos.get(60010013);			
			manager.notifyUnknown(response);
			e.printStackTrace();
		}
	}
}
