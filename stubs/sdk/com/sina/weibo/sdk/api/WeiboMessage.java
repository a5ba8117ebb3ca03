/*
 * Stand-in for the old Weibo SDK's message (not served by any registry).
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
