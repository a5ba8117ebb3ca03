/*
 * Passes every message to CancelCardHandler.dispatchResult, using what as the result code and obj
 * as the plugin's JSON string.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

/** 取消签约卡结果处理，把结果交给CancelCardHandler分发 */
class CancelCardResultHandler extends Handler {
	private final CancelCardHandler owner;

	CancelCardResultHandler(CancelCardHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		owner.dispatchResult(msg.what, (String)msg.obj);
	}
}
