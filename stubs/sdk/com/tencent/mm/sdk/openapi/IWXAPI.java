/*
 * Stand-in for the old Weixin open SDK's API object (not served by any registry). sendReq hands the
 * message to the Weixin app (package com.tencent.mm) as the broadcast ACTION_SEND, when that app is
 * installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IWXAPI {
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.openapi.SEND";

    private final Context context;
    private final String appId;
    private boolean registered;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        registered = this.appId.equals(appId);
        return registered;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (!registered) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND);
        intent.putExtra("appId", appId);
        intent.putExtra("transaction", req.transaction);
        intent.putExtra("scene", req.scene);
        intent.putExtra("title", req.message.title);
        intent.putExtra("description", req.message.description);
        intent.putExtra("thumbData", req.message.thumbData);
        if (req.message.mediaObject instanceof WXWebpageObject) {
            intent.putExtra("webpageUrl", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
