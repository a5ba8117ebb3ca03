/*
 * Stand-in for the old Weibo SDK's share API (not served by any registry). sendRequest hands the message
 * to the Weibo app (package com.sina.weibo) as the broadcast ACTION_SHARE.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

public class IWeiboShareAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private final Context context;
    private final String appKey;
    private IWeiboDownloadListener downloadListener;

    IWeiboShareAPI(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
        downloadListener = listener;
    }

    /** True when the Weibo app is there; otherwise the download listener is told and false comes back. */
    public boolean checkEnvironment(boolean showDownloadDialog) {
        if (isWeiboAppInstalled()) {
            return true;
        }
        if (showDownloadDialog && downloadListener != null) {
            downloadListener.onCancel();
        }
        return false;
    }

    /**
     * In this stub any installed Weibo app counts as supporting the API. The SDK also checks the
     * installed app's supported API level.
     */
    public boolean isWeiboAppSupportAPI() {
        return isWeiboAppInstalled();
    }

    public boolean sendRequest(SendMessageToWeiboRequest request) {
        if (!isWeiboAppInstalled()) {
            return false;
        }
        WebpageObject page = request.message.mediaObject;
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("appKey", appKey);
        intent.putExtra("transaction", request.transaction);
        intent.putExtra("identify", page.identify);
        intent.putExtra("title", page.title);
        intent.putExtra("description", page.description);
        intent.putExtra("actionUrl", page.actionUrl);
        intent.putExtra("thumbImage", page.thumbImage);
        context.sendBroadcast(intent);
        return true;
    }
}
