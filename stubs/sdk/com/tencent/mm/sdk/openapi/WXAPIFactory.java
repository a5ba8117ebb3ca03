/*
 * Stand-in for the old Weixin (WeChat) open SDK (not served by any registry). Called members only.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context, appId);
    }
}
