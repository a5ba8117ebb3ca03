/*
 * Shares a web page link to WeChat through the WeChat SDK. The constructor creates the API handle
 * and registers the app ID, so both share methods can send straight away. Each method wraps the
 * URL in a webpage object inside a media message, adds title, description and a PNG thumbnail made
 * by Util.bmpToByteArray, and sends it either to the timeline or to a chat session. sharaWebPage
 * reads the thumbnail from a file path and may omit it; suggestToWB always decodes it from an app
 * resource.
 */
package com.obvolia.ecim.share.weixin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**  分享到微信 */
public class SendToWX {
	// 第一步：注册到微信
	private IWXAPI api;
	/**
	 * Kept for resource lookups in suggestToWB.
	 */
	private Context context;

	public SendToWX(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(this.context, Constants.APP_ID);// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api.registerApp(Constants.APP_ID);// 发消息前都要将当前应用的APPId注册到微信中
	}
	
	/** 系统分享URL到微信
	 * @param url 分享的URL
	 * @param title 标题
	 * @param description 描述
	 * @param thumbPath 缩略图文件路径
	 * @param isTimeline 分享到朋友圈还是好友
	 * */
	public void sharaWebPage(String url,String title,String description, String thumbPath,Boolean isTimeline){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		msg.title = title;
		msg.description = description;
		// A null thumbPath sends the page without a thumbnail.
		if(thumbPath != null){
			Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
			// A missing or undecodable file leaves the page without a thumbnail.
			if (thumb != null)
				msg.thumbData = Util.bmpToByteArray(thumb, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");// 标识唯一的请求。
		req.message = msg;
		// isTimeline is a Boolean, so a null value throws when unboxed here.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;// 支持发送到好友或朋友圈
		api.sendReq(req);// 调用此函数发送消息。
	}

	/** 自定义分享URL到微信
	 * @param url 分享的URL
	 * @param title 标题
	 * @param description 描述
	 * @param thumbId 缩略图资源ID
	 * @param isTimeline 分享到朋友圈还是好友
	 * */
	public void suggestToWX(String url, String title,String description,int thumbId,Boolean isTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		msg.title = title;
		msg.description = description;
		Resources res = context.getResources();
		// No null check follows, so thumbId must name an image that BitmapFactory can decode.
		Bitmap thumb = BitmapFactory.decodeResource(res, thumbId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");// 标识唯一的请求。
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;// 支持发送到好友或朋友圈
		api.sendReq(req);// 调用此函数发送消息。
	}

	
	/**
	 * Builds the transaction ID from the type plus the current time in milliseconds, e.g.
	 * "webpage" followed by the millisecond count; two calls in the same millisecond produce the
	 * same ID.
	 */
	private String buildTransaction(final String type) {// 用于标识请求
		return ((type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis());
	}
}
