/*
 * Unlike the card and scan query callbacks, it has no in-progress case: only success, fail or
 * query error.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.RefundResponse;

/** 退款状态查询结果 */
public interface UMRefundStateQueryCallback {
	void onRefundSuccess(RefundResponse response);

	void onRefundFail(RefundResponse response);

	void onQueryError(RefundResponse response);
}
