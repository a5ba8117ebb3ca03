package com.dallanex.payplugin.bean;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.util.AppInfoUtil;

public class BaseRequest {
	/** 应用ID */
	protected final String applicationAppId;

	/** 包名 */
	protected final String packageName;

	/** 应用签名 */
	protected final String applicationSign;
	
	/** sdkCode为2 */
	protected final int sdkCode = 2;

	/**
	 * All three values are read once from the DallaNex instance. It must be set up before any request
	 * is built, and later changes do not reach existing requests.
	 */
	public BaseRequest() {
		applicationAppId = DallaNex.getInstance().getAppId();
		packageName = AppInfoUtil.getPackageName(DallaNex.getInstance().getApplication());
		applicationSign = DallaNex.getInstance().getSha1();
	}

	public String getApplicationAppId() {
		return applicationAppId;
	}

	public String getApplicationSign() {
		return applicationSign;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getSdkCode() {
		return sdkCode;
	}
}
