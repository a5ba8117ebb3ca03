/*
 * Turns the plugin's four query callbacks into Handler messages. Each JSON reply is posted with a
 * distinct what code, so ScanPayQueryHandler sorts the results on its own thread.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.ScanQueryCallbackStub;

/** 扫码查询回调，把返回的json交给Handler处理 */
class ScanPayQueryCallbackAdapter extends ScanQueryCallbackStub {
	final ScanPayQueryHandler owner;
	ScanPayQueryCallbackAdapter(ScanPayQueryHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(String json) {

		// 60010001 is success in dispatchResult. 60010002 is failure, 60010003 is paying and
		// 60010004 is query error, so onError is reported as paying and onCancel as a query error.
		owner.handler.obtainMessage(60010001, json).sendToTarget();
	}


	@Override
	public void onFailure(String json) {

		owner.handler.obtainMessage(60010002, json).sendToTarget();
	}

	@Override
	public void onError(String json) {
		owner.handler.obtainMessage(60010003, json).sendToTarget();
	}

	@Override
	public void onCancel(String json) {

		owner.handler.obtainMessage(60010004, json).sendToTarget();
	}
}
