/*
 * Acts as a second messenger user during tests: every callback it receives becomes a short text
 * line appended to a shared list. Tests poll that list through Pos.waitUntil or the prefix search.
 * open must come before login, and the static login blocks until a login answer with code 0 has
 * been heard.
 */
package com.obvolia.bman;

import com.zalvatec.eclib.ECClient;
import com.zalvatec.eclib.ECFileMessage;
import com.zalvatec.eclib.ECTextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The other user: a second messenger client on the same server, noting what reaches it. */
class Peer extends ECClient {
    /**
     * Callbacks arrive on the client's own threads while tests read on the test thread, so a
     * copy-on-write list lets both sides iterate without locking.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();

    static Peer login(String number, String password) {
        Peer p = new Peer();
        p.open();
        p.login("", number, "", password);
        Pos.waitUntil("the peer's login", () -> p.heard.contains("login 0"));
        return p;
    }

    @Override
    public void onLoginAns(long code, String sid, String uid, String guid, String caption, String region, long flags) {
        heard.add("login " + code);
    }

    @Override
    public void onTextMessage(ECTextMessage m) {
        heard.add("text " + m.m_strFrom + " " + m.m_strContent);
    }

    @Override
    public void onFileMessage(ECFileMessage m) {
        heard.add("file " + m.m_strFrom + " " + m.m_strMsgType + " " + m.m_strFileId);
    }

    @Override
    public void onAddContactReq(String from, String nick, String hello) {
        heard.add("add " + from);
    }

    @Override
    public void onBecomeContactNotify(String number, String nick) {
        heard.add("contact " + number);
    }

    @Override
    public void onAcdAcceptCallNotify(String agent, String nick) {
        heard.add("accepted by " + agent);
    }

    @Override
    public void onInviteCallReq(String channel, String from, String to) {
        heard.add("call " + channel + " " + from);
    }

    @Override
    public void onEndCallNotify(String channel, String reason) {
        heard.add("end " + channel);
    }

    /**
     * Matches on the start of each entry, so a prefix such as "text 80000004" finds a text from
     * that sender whatever its content.
     */
    boolean heard(String prefix) {
        for (String h : heard) if (h.startsWith(prefix)) return true;
        return false;
    }
}
