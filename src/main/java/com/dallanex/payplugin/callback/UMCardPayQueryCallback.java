/*
 * Each of the four outcomes receives a BankCardPayResponse, the same type the payment callback
 * uses.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BankCardPayResponse;

/** 刷卡支付查询结果 */
public interface UMCardPayQueryCallback {
	void onPaySuccess(BankCardPayResponse response);

	void onPayFail(BankCardPayResponse response);

	void onPaying(BankCardPayResponse response);

	void onQueryError(BankCardPayResponse response);
}
