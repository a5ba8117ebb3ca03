/*
 * Receives scan payment results over binder and posts each JSON string to ScanPayManager's
 * handler, with the message's what telling which outcome arrived.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.ScanPayCallbackStub;

/** 扫码支付回调，把返回的json交给Handler处理 */
class ScanPayCallbackAdapter extends ScanPayCallbackStub {
	/**
	 * The manager's handler must be set before the first callback, or the post throws
	 * NullPointerException.
	 */
	final ScanPayManager manager;
	ScanPayCallbackAdapter(ScanPayManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onSuccess(String json) {
		
		// Binder callbacks run on a binder thread. Posting moves them to the handler's thread.
		// 60010001, 2 and 3 mean success, fail and unknown.
		manager.handler.obtainMessage(60010001, json).sendToTarget();
	}


	@Override
	public void onFail(String json) {

		manager.handler.obtainMessage(60010002, json).sendToTarget();
	}

	@Override
	public void onUnknown(String json) {
		manager.handler.obtainMessage(60010003, json).sendToTarget();
	}
}
