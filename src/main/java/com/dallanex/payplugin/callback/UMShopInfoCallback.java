/*
 * Both cases deliver a BackShopInfo, whose code and message explain an error.
 */
package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BackShopInfo;

/** 商户信息结果 */
public interface UMShopInfoCallback {
	void onSuccess(BackShopInfo info);

	void onError(BackShopInfo info);
}
