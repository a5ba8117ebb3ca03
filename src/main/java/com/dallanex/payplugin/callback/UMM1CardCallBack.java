/*
 * Success and error both deliver an M1Response with code and message.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.M1Response;

/** M1卡操作结果 */
public interface UMM1CardCallBack {
	void onSuccess(M1Response response);

	void onError(M1Response response);
}
