/*
 * Stand-in for the old Weixin open SDK's web page object (not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
