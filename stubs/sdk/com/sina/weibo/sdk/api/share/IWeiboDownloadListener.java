/*
 * Stand-in for the old Weibo SDK (not served by any registry): told when the Weibo app is missing.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
