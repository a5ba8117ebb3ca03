/*
 * Parses the plugin's JSON reply for a query into a ScanPayResponse. It then passes the response,
 * with the message's what code, to ScanPayQueryHandler.dispatchResult.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/** 查询完成后的回调，把返回的json转化为对象 */
class ScanPayQueryResultHandler extends Handler {
	final ScanPayQueryHandler owner;

	ScanPayQueryResultHandler(ScanPayQueryHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		try {
			ScanPayResponse response = FastJsonUtils.getSingleBean(
					(String) msg.obj, ScanPayResponse.class);
			owner.dispatchResult(msg.what, response);
		} catch (JSONException e) {
			ScanPayResponse response = new ScanPayResponse();
			// A reply that cannot be parsed skips dispatchResult and goes straight to onQueryError
			// with code 60030043.
			response.code = 60030043;
			response.message=UMScanCode.scanInfos.get(60030043);			
			owner.notifyQueryError(response);
			e.printStackTrace();
		}
	}
}
