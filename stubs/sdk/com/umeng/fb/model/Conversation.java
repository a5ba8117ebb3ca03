/*
 * Stand-in for Umeng's feedback conversation (not served by any registry). The conversation is a JSON
 * file: the contact, the user's replies ("user", each with "sent") and the developers' replies ("dev",
 * each with "read"). sync marks the new user replies sent and hands over the unread developer replies,
 * on the main thread.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private final File file;
    private final UserInfo userInfo;
    private final List<Reply> pending = new ArrayList<Reply>();

    public Conversation(File file, UserInfo userInfo) {
        this.file = file;
        this.userInfo = userInfo;
    }

    public void addUserReply(String content) {
        pending.add(new Reply(content, System.currentTimeMillis()));
    }

    /**
     * Unlike Umeng's SDK, this reads and rewrites only the local file, on the caller's thread, and
     * only the callbacks are posted. Developer replies come back only if something else writes
     * them into the file. If any step fails, the pending replies are kept and reported as none
     * sent.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>(pending);
        final List<DevReply> received = new ArrayList<DevReply>();
        try {
            JSONObject conv = read();
            JSONArray user = conv.optJSONArray("user");
            if (user == null) user = new JSONArray();
            for (Reply r : pending) {
                user.put(new JSONObject().put("content", r.content).put("createdAt", r.createdAt).put("sent", true));
            }
            conv.put("user", user);
            if (userInfo != null && userInfo.getContact() != null) {
                conv.put("contact", new JSONObject((Map<?, ?>) userInfo.getContact()));
            }
            JSONArray dev = conv.optJSONArray("dev");
            for (int i = 0; dev != null && i < dev.length(); i++) {
                JSONObject d = dev.getJSONObject(i);
                if (!d.optBoolean("read")) {
                    received.add(new DevReply(d.getString("content"), d.optLong("createdAt")));
                    d.put("read", true);
                }
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(conv.toString(2).getBytes("UTF-8"));
            out.close();
            pending.clear();
        } catch (Exception e) {
            sent.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(received);
                listener.onSendUserReply(sent);
            }
        });
    }

    private JSONObject read() throws Exception {
        if (!file.exists()) {
            return new JSONObject();
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        int n = 0;
        while (n < data.length) n += in.read(data, n, data.length - n);
        in.close();
        return new JSONObject(new String(data, "UTF-8"));
    }
}
