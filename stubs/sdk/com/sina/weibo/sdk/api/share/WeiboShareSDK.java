/*
 * Stand-in for the old Weibo SDK (not served by any registry).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI(context, appKey);
    }
}
