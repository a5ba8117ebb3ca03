/*
 * Receives the plugin's shop-info reply and parses the JSON into BackShopInfo. It calls
 * owner.callback directly on the calling thread, with no Handler in between.
 */
package com.dallanex.payplugin.handle;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.ShopInfoCallBackStub;
import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.code.ShopInfoCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

/** 获取商户信息的回调，把返回的json转化为对象 */
class ShopInfoCallbackAdapter extends ShopInfoCallBackStub {
	final ShopInfoHandler owner;

	ShopInfoCallbackAdapter(ShopInfoHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(String json) {   
		DallaNexLog.i("BackShopInfo", "获取成功");
		BackShopInfo response = null;
		try {
			// 将返回值放到商户信息对象中去
			response = FastJsonUtils.getSingleBean(json, BackShopInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
			// 生成错误信息
			BackShopInfo errorInfo = new BackShopInfo();
			errorInfo.code = ShopInfoCode.JSON_ERROR;
			// 返回信息
			errorInfo.message =ShopInfoCode.shopInfoCode
					.get(ShopInfoCode.JSON_ERROR);
			// A parse failure on the success path is sent as a JSON_ERROR through onError. The
			// return means onSuccess does not fire as well.
			owner.callback.onError(errorInfo);
			return;
		}
		owner.callback.onSuccess(response);
	}

	@Override
	public void onFailure(String json) {
		BackShopInfo response = null;
		try {
			// 将返回值放到商户信息对象中去
			response = FastJsonUtils.getSingleBean(json, BackShopInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
			// 生成错误信息
			response = new BackShopInfo();
			response.code = ShopInfoCode.JSON_ERROR;
			// 返回信息
			response.message = ShopInfoCode.shopInfoCode
					.get(ShopInfoCode.JSON_ERROR);
		}
		owner.callback.onError(response);
	}
}
