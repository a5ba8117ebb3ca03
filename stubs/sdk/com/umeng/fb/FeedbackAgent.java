/*
 * Stand-in for Umeng's feedback SDK (not served by any registry). It keeps the user's contact and the
 * default conversation in the app's files folder (umeng_fb_conversation.json), where the feedback
 * service's replies are read from as well. Called members only.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.io.File;

public class FeedbackAgent {
    private final Context context;
    private UserInfo userInfo = new UserInfo();

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Unlike Umeng's SDK, which exchanges feedback with Umeng's server, this stub only uses a
     * local file.
     */
    public Conversation getDefaultConversation() {
        return new Conversation(new File(context.getFilesDir(), "umeng_fb_conversation.json"), userInfo);
    }
}
