/*
 * Posts each remote M1 card result string to the manager's handler, using the manager's
 * successCode or errorCode as what and zero for both int arguments, which the handler does not
 * read.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.M1CardCallBackStub;

class M1CardListener extends M1CardCallBackStub {

	private final M1CardManager manager;

	M1CardListener(M1CardManager manager) {
		this.manager = manager;
	}

	/**
	 * 操作成功
	 */
	@Override
	public void onM1Success(String result) {
		manager.handler.obtainMessage(manager.successCode, 0, 0, result)
				.sendToTarget();
	}

	/**
	 * 操作失败
	 */
	@Override
	public void onM1Failure(String result) {
		manager.handler.obtainMessage(manager.errorCode, 0, 0, result)
				.sendToTarget();
	}

}
