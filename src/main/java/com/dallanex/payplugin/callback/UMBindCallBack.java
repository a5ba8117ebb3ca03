/*
 * Reports binding the plug-in service: success, a thrown exception, or a later disconnection.
 */
package com.dallanex.payplugin.callback;

/** 绑定支付插件的结果 */
public interface UMBindCallBack {
	void bindSuccess();

	void bindException(Exception e);

	void bindDisconnected();
}
