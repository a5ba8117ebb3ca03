/*
 * Mirrors UMCardPayQueryCallback for scan payments, with each case receiving a ScanPayResponse.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.ScanPayResponse;

/** 扫码支付查询结果 */
public interface UMScanQueryCallback {
	void onPaySuccess(ScanPayResponse response);

	void onPayFail(ScanPayResponse response);

	void onPaying(ScanPayResponse response);

	void onQueryError(ScanPayResponse response);
}
