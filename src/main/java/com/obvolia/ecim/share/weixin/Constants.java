/*
 * Holds the app identifier that SendToWX registers with the WeChat SDK.
 */
package com.obvolia.ecim.share.weixin;

public class Constants {

	/*
	 * 此处的 APP_ID 用来向微信平台识别本应用的身份
	 */	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // AppID

	
}
