/*
 * Outcome of a card payment: success, fail or unknown, plus progress updates, each receiving a
 * BankCardPayResponse.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BankCardPayResponse;

/** 刷卡支付结果 */
public interface UMBankCardPayCallback {
	void onPaySuccess(BankCardPayResponse response);

	void onPayFail(BankCardPayResponse response);

	void onPayUnknown(BankCardPayResponse response);

	void onProgressUpdate(BankCardPayResponse response);
}
