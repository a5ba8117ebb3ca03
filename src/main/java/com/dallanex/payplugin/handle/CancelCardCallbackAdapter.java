/*
 * Adapts the plugin's cancel-search callback: each result is posted as a message to
 * CancelCardHandler's handler, so it is handled on that handler's thread.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.CancelSearchCallbackStub;

/** 取消签约卡回调 */
class CancelCardCallbackAdapter extends CancelSearchCallbackStub {

	final CancelCardHandler owner;

	CancelCardCallbackAdapter(CancelCardHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onResult(String json) {
		// what 60010001 is the success code in CancelCardHandler.dispatchResult. 60010002 below is
		// its failure code.
		owner.handler.obtainMessage(60010001, json).sendToTarget();
	}

	@Override
	public void onError(String json) {
		owner.handler.obtainMessage(60010002, json).sendToTarget();
	}

}
