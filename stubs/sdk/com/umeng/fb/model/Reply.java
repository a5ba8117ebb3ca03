/*
 * Stand-in for Umeng's feedback reply (not served by any registry): one message of the conversation.
 */
package com.umeng.fb.model;

public class Reply {
    public final String content;
    public final long createdAt;

    public Reply(String content, long createdAt) {
        this.content = content;
        this.createdAt = createdAt;
    }
}
