/*
 * Three outcomes of a scan payment, matching the success, fail and unknown events
 * ScanPayCallbackAdapter forwards.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.ScanPayResponse;

/** 扫码支付结果 */
public interface UMScanPayCallback {
	void onPaySuccess(ScanPayResponse response);

	void onPayFail(ScanPayResponse response);

	void onPayUnknown(ScanPayResponse response);
}
