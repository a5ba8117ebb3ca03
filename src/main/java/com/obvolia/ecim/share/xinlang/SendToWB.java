/*
 * Shares a web page link to Sina Weibo through the Weibo SDK. The constructor creates the API with
 * the app key and registers the app. If the Weibo client is missing, it also registers a download
 * listener that shows a toast when the user cancels. Both share methods first check the
 * environment and API support. They build a WebpageObject with a fresh GUID, title, description,
 * thumbnail and action URL, wrap it in a WeiboMessage and send it with a millisecond timestamp as
 * the transaction. When the client lacks API support they show a toast instead. sharaWebPage takes
 * the thumbnail from a file path; suggestToWB takes it from a resource ID.
 */
package com.obvolia.ecim.share.xinlang;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class SendToWB {

	// 新浪微博分享
     private IWeiboShareAPI mWeiboShareAPI = null;
     /**
      * Kept for the toasts and for resource lookups in suggestToWB.
      */
     private Context context;
     
     public SendToWB(Context context) {
    	this.context = context; 
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.context, "YOUR_WEIBO_APP_KEY");

        // Registration happens once here, before any share method can send a request.
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        
        // The download listener is registered only when no Weibo client is found at construction
        // time.
        if(!mWeiboShareAPI.isWeiboAppInstalled()) {
            // 未安装微博客户端时注册下载监听
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
            	public void onCancel() {
                    Toast.makeText(context, "未安装微博客户端", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    
    /** 系统分享URL到新浪微博
     * @param actionUrl 分享的URL
     * @param title 标题
     * @param description 描述
     * @param thumbPath 缩略图文件路径
     * */
    public void sharaWebPage(String actionUrl,String title,String description,String thumbPath){
    	// When this check fails, the method returns without sending and without its own toast.
    	if(mWeiboShareAPI.checkEnvironment(true)){
           if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            	   // 初始化微博的分享消息
            	   WeiboMessage weiboMessage = new WeiboMessage();
            	   //WebpageObeject用于封装网页信息。
               	   WebpageObject mediaObject = new WebpageObject();
            	   // Each share gets a new GUID, so two shares of the same URL are separate
            	   // objects.
            	   mediaObject.identify = Utility.generateGUID();
               	   mediaObject.title = title;
               	   mediaObject.description = description;
               	   
                   // A null path sends no thumbnail; a path that cannot be decoded passes a null
                   // bitmap to setThumbImage.
                   if(thumbPath != null){
                   	// 设置 Bitmap 类型的缩略图到网页对象里
                       mediaObject.setThumbImage(BitmapFactory.decodeFile(thumbPath));
                   }
               	   mediaObject.actionUrl = actionUrl;

               	   weiboMessage.mediaObject = mediaObject;//支持多媒体消息内容（文本、图片、网页和音乐）
               	
               	   
               	   // 将消息封装成SendMessageToWeiboRequest再传进去调用
         		   SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
         		   // Two requests sent within the same millisecond get the same transaction ID.
         		   request.transaction = String.valueOf(System.currentTimeMillis());//标识本次请求的唯一性。
         		   request.message = weiboMessage;
         		   // The toast appears before sendRequest, so it shows even if sending does
         		   // nothing.
         		   Toast.makeText(context, "发送请求消息到微博，唤起微博分享界面", Toast.LENGTH_SHORT).show();
         		   // 发送分享请求
         		   mWeiboShareAPI.sendRequest(request);
               	
           } else {
               // Reached when the environment check passes but the installed client reports no SDK
               // share support.
               Toast.makeText(context, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
           }
        
    	}
    }
    
    /** 自定义分享URL到新浪微博
     * @param actionUrl 分享的URL
     * @param title 标题
     * @param description 描述
     * @param thumbId 缩略图资源ID
     * */
    public void suggestToWB(String actionUrl,String title,String description,int thumbId){
    	// Same flow as sharaWebPage, except the thumbnail always comes from a resource.
    	if(mWeiboShareAPI.checkEnvironment(true)){
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
             	   // 初始化微博的分享消息
             	   WeiboMessage weiboMessage = new WeiboMessage();
             	   //WebpageObeject用于封装网页信息。
                	   WebpageObject mediaObject = new WebpageObject();
             	   mediaObject.identify = Utility.generateGUID();
                	   mediaObject.title = title;
                	   mediaObject.description = description;
                	   
                   Resources res = context.getResources();
                   // The resource is decoded again on every call; nothing is cached.
                   mediaObject.setThumbImage(BitmapFactory.decodeResource(res, thumbId));
                   	mediaObject.actionUrl = actionUrl;

                	   weiboMessage.mediaObject = mediaObject;//支持多媒体消息内容（文本、图片、网页和音乐）
                	
                   
                	   // 将消息封装成SendMessageToWeiboRequest再传进去调用
          		   SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
          		   request.transaction = String.valueOf(System.currentTimeMillis());//标识本次请求的唯一性。
          		   request.message = weiboMessage;
          		 Toast.makeText(context, "发送请求消息到微博，唤起微博分享界面", Toast.LENGTH_SHORT).show();
          		   // 发送分享请求
          		   mWeiboShareAPI.sendRequest(request);
                	
            } else {
                // Same fallback message as in sharaWebPage.
                Toast.makeText(context, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
            }
         
     	}
    }    
    
    
}
