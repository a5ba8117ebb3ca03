/*
 * The failure case carries only a message string, not a response object.
 */
package com.dallanex.payplugin.callback;

/** 停止寻卡结果 */
public interface UMCancelCardCallback {
	void onCancelSuccess();

	void onCancelFail(String message);
}
