/*
 * Same shape as UMBankCardPayCallback: three outcomes plus progress, each with a RefundResponse.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.RefundResponse;

/** 退款结果 */
public interface UMRefundCallback {
	void onRefundSuccess(RefundResponse response);

	void onRefundFail(RefundResponse response);

	void onRefundUnknown(RefundResponse response);

	void onProgressUpdate(RefundResponse response);
}
