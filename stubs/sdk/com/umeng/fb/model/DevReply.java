/*
 * Stand-in for Umeng's feedback reply from the developers (not served by any registry).
 */
package com.umeng.fb.model;

public class DevReply extends Reply {

    public DevReply(String content, long createdAt) {
        super(content, createdAt);
    }
}
