/*
 * Stages of reading a card: searching, read and failure, each given a BankCardResponse.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BankCardResponse;

/** 读卡结果 */
public interface UMGetCardCallback {
	void onSearchCard(BankCardResponse response);

	void onReadSuccess(BankCardResponse response);

	void onReadFail(BankCardResponse response);
}
