/*
 * Stand-in for libeclib-1.4.0's client: a Robolectric shadow of ECClient talking to MessageServer in
 * process. Requests answer at once with a status; the answers and everything the server sends come
 * through the client's on* callbacks, on a thread of its own. create(strLicense) stands in for the
 * library's licence check and always refuses.
 */
package com.obvolia.host;

import com.zalvatec.eclib.ECAgentInfo;
import com.zalvatec.eclib.ECClient;
import com.zalvatec.eclib.ECCustomMessage;
import com.zalvatec.eclib.ECFileMessage;
import com.zalvatec.eclib.ECRegisterInfo;
import com.zalvatec.eclib.ECTextMessage;
import com.zalvatec.eclib.ECUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@Implements(ECClient.class)
public class ShadowECClient {
    public static final long OK = 0, NOT_OPEN = 7, NOT_LOGGED_IN = 8, LICENCE_REFUSED = 101;

    /** Something the server sends to a client. */
    public interface Delivery {
        void deliver(ECClient client);
    }

    private static final List<ExecutorService> executors = new ArrayList<ExecutorService>();

    @RealObject
    private ECClient real;
    private ExecutorService executor;
    private boolean opened;
    private String number;

    @Resetter
    public static void reset() {
        synchronized (executors) {
            for (ExecutorService e : executors) e.shutdownNow();
            executors.clear();
        }
        MessageServer.reset();
    }

    /** Waits until every client has handled what was sent to it. */
    public static void drain() {
        for (int round = 0; round < 20; round++) {
            List<ExecutorService> list;
            synchronized (executors) {
                list = new ArrayList<ExecutorService>(executors);
            }
            boolean busy = false;
            for (ExecutorService e : list) {
                try {
                    busy |= !e.submit(() -> { }).isDone();
                    e.submit(() -> { }).get(5, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
            }
            if (!busy) return;
        }
    }

    void post(Delivery delivery) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "eclib-callback");
                t.setDaemon(true);
                return t;
            });
            synchronized (executors) {
                executors.add(executor);
            }
        }
        final ECClient client = real;
        executor.execute(() -> delivery.deliver(client));
    }

    public String number() {
        return number;
    }

    @Implementation
    protected long create(String strLicense) {
        return LICENCE_REFUSED;
    }

    @Implementation
    protected long setBusiness(String strBusiness) {
        return OK;
    }

    @Implementation
    protected long setDeviceMac(String strMac) {
        return OK;
    }

    @Implementation
    protected long setDeviceName(String strName) {
        return OK;
    }

    @Implementation
    protected long setOSType(String strOSType) {
        return OK;
    }

    @Implementation
    protected long setServerAddress(String strAddr, long nPort) {
        return strAddr == null || strAddr.isEmpty() ? 1 : OK;
    }

    @Implementation
    protected long open() {
        opened = true;
        post(ECClient::onConnect);
        return OK;
    }

    @Implementation
    protected long close() {
        if (number != null) MessageServer.online(number, null);
        number = null;
        opened = false;
        return OK;
    }

    @Implementation
    protected void destroy() {
        close();
    }

    @Implementation
    protected long register(ECRegisterInfo info) {
        if (!opened) return NOT_OPEN;
        MessageServer.Account a = MessageServer.register(info.m_strPwd, info.m_strName, info.m_strMobile, info.m_strEmail);
        if (a == null) {
            post(c -> c.onRegisterAns(info.m_strId, 5, "手机号已注册", ""));
        } else {
            signIn(a);
            post(c -> c.onRegisterAns(info.m_strId, 0, "", a.number));
        }
        return OK;
    }

    /** This connection is now the account's: the server sends it the account's messages. */
    private void signIn(MessageServer.Account a) {
        if (number != null) MessageServer.online(number, null);
        number = a.number;
        MessageServer.online(number, this);
    }

    /** The app passes the account second and the password fourth. */
    @Implementation
    protected long login(String strUid, String strAccount, String strCaption, String strPassword) {
        if (!opened) return NOT_OPEN;
        MessageServer.Account a = MessageServer.login(strAccount, strPassword);
        if (a == null) {
            post(c -> c.onLoginAns(3, "账号或密码错误", "", "", "", "", 0));
            return OK;
        }
        signIn(a);
        post(c -> c.onLoginAns(0, "", a.number, a.mobile, a.email, a.nick, 1));
        return OK;
    }

    @Implementation
    protected long logout() {
        if (number == null) return NOT_LOGGED_IN;
        MessageServer.online(number, null);
        number = null;
        post(c -> c.onLogoutAns(0, ""));
        return OK;
    }

    private static ECUserInfo info(MessageServer.Account a) {
        ECUserInfo u = new ECUserInfo();
        u.m_strNumber = a.number;
        u.m_strName = a.nick;
        u.m_strMobile = a.mobile;
        u.m_strEmail = a.email;
        u.m_gender = a.gender;
        u.m_status = MessageServer.client(a.number) != null ? 1 : 0;
        return u;
    }

    @Implementation
    protected long getAccount(String strNumber, long nFlags) {
        if (number == null) return NOT_LOGGED_IN;
        MessageServer.Account a = MessageServer.account(strNumber);
        if (a == null) {
            ECUserInfo u = new ECUserInfo();
            u.m_strNumber = strNumber;
            post(c -> c.onGetUserAns(4, "用户不存在", u));
        } else {
            ECUserInfo u = info(a);
            post(c -> c.onGetUserAns(0, "", u));
        }
        return OK;
    }

    /** Lines alternate number and nickname; a page of nMaxSearch from offset nFlags. */
    @Implementation
    protected long searchAccount(String strSearch, long nMaxSearch, long nFlags) {
        if (number == null) return NOT_LOGGED_IN;
        List<MessageServer.Account> found = MessageServer.search(strSearch == null ? "" : strSearch);
        StringBuilder sb = new StringBuilder();
        long count = 0;
        for (int i = (int) nFlags; i < found.size() && count < nMaxSearch; i++, count++) {
            sb.append(found.get(i).number).append('\n').append(found.get(i).nick).append('\n');
        }
        final long total = found.size(), returned = count;
        post(c -> c.onSearchUserAns(0, "", total, nFlags, returned, sb.toString()));
        return OK;
    }

    @Implementation
    protected long addContact(String strNumber, String strRemark) {
        if (number == null) return NOT_LOGGED_IN;
        MessageServer.Account peer = MessageServer.account(strNumber);
        if (peer == null) {
            post(c -> c.onAddContactAns(4, "用户不存在", strNumber));
            return OK;
        }
        MessageServer.Account me = MessageServer.account(number);
        post(c -> c.onAddContactAns(0, "", strNumber));
        MessageServer.deliver(strNumber, c -> c.onAddContactReq(me.number, me.nick, strRemark));
        return OK;
    }

    @Implementation
    protected long replyAddContact(String strNumber, boolean bAgree, String strRemark) {
        if (number == null) return NOT_LOGGED_IN;
        MessageServer.Account me = MessageServer.account(number);
        MessageServer.Account peer = MessageServer.account(strNumber);
        if (peer == null) return 4;
        post(c -> c.onReplyAddContactAns(0, number, strNumber));
        if (bAgree) {
            MessageServer.befriend(number, strNumber);
            post(c -> c.onBecomeContactNotify(peer.number, peer.nick));
            MessageServer.deliver(strNumber, c -> c.onBecomeContactNotify(me.number, me.nick));
        } else {
            MessageServer.deliver(strNumber, c -> c.onRefuseAddContactNotify(me.number, me.nick, strRemark));
        }
        return OK;
    }

    @Implementation
    protected long removeContact(String strNumber, String strRemark) {
        if (number == null) return NOT_LOGGED_IN;
        MessageServer.unfriend(number, strNumber);
        post(c -> c.onRemoveContactAns(0, "", strNumber));
        return OK;
    }

    /** Four lines a contact: number, nickname, gender, online status. */
    @Implementation
    protected long listContact(long maxContact, long nFlags) {
        if (number == null) return NOT_LOGGED_IN;
        Set<String> set = MessageServer.contactsOf(number);
        StringBuilder sb = new StringBuilder();
        for (String n : set) {
            MessageServer.Account a = MessageServer.account(n);
            sb.append(a.number).append('\n').append(a.nick).append('\n').append(a.gender).append('\n')
                    .append(MessageServer.client(n) != null ? 1 : 0).append('\n');
        }
        final long count = set.size();
        post(c -> c.onListContactAns(0, "", count, 0, count, sb.toString()));
        return OK;
    }

    /** The app passes the message id first. */
    @Implementation
    protected long sendTextMessage(String strMsgId, String strTo, String strContent) {
        if (number == null) return NOT_LOGGED_IN;
        if (MessageServer.account(strTo) == null) return 4;
        ECTextMessage m = new ECTextMessage();
        m.m_strMsgId = strMsgId;
        m.m_strMsgType = "text";
        m.m_strFrom = number;
        m.m_strTo = strTo;
        m.m_strContent = strContent;
        MessageServer.deliver(strTo, c -> c.onTextMessage(m));
        return OK;
    }

    @Implementation
    protected long sendFileMessage(ECFileMessage fileMsg) {
        if (number == null) return NOT_LOGGED_IN;
        if (MessageServer.account(fileMsg.m_strTo) == null) return 4;
        ECFileMessage m = fileMsg;
        m.m_strFrom = number;
        MessageServer.deliver(fileMsg.m_strTo, c -> c.onFileMessage(m));
        return OK;
    }

    @Implementation
    protected long sendCustomMessage(ECCustomMessage customMsg) {
        if (number == null) return NOT_LOGGED_IN;
        if (MessageServer.account(customMsg.m_strTo) == null) return 4;
        ECCustomMessage m = customMsg;
        m.m_strFrom = number;
        MessageServer.deliver(customMsg.m_strTo, c -> c.onCustomMessage(m));
        return OK;
    }

    /** Hands over what came while this user was offline. */
    @Implementation
    protected long listOfflineChats(long maxChats, long nFlags) {
        if (number == null) return NOT_LOGGED_IN;
        List<Delivery> kept = MessageServer.takeOffline(number);
        for (Delivery d : kept) post(d);
        final long count = kept.size();
        final String me = number;
        post(c -> c.onListOfflineChatAns(0, me, count, 0, count));
        return OK;
    }

    @Implementation
    protected long createCall(String strRemoteNumber) {
        if (number == null) return NOT_LOGGED_IN;
        final String from = number;
        if (MessageServer.account(strRemoteNumber) == null) {
            post(c -> c.onCreateCallAns(4, "用户不存在", "", from, strRemoteNumber));
            return OK;
        }
        String channel = MessageServer.newCall(from, strRemoteNumber);
        post(c -> c.onCreateCallAns(0, "", channel, from, strRemoteNumber));
        MessageServer.deliver(strRemoteNumber, c -> c.onInviteCallReq(channel, from, strRemoteNumber));
        return OK;
    }

    @Implementation
    protected long leaveCall(String strCallId, String strSdp) {
        if (number == null) return NOT_LOGGED_IN;
        String[] call;
        synchronized (MessageServer.class) {
            call = MessageServer.calls.remove(strCallId);
        }
        if (call == null) return 4;
        String other = call[0].equals(number) ? call[1] : call[0];
        ShadowECClient peer = MessageServer.client(other);
        if (peer != null) peer.post(c -> c.onEndCallNotify(strCallId, other));
        return OK;
    }

    private static ECAgentInfo agentInfo(String group, long work) {
        ECAgentInfo info = new ECAgentInfo();
        info.m_strAcdGroup = group;
        info.m_nOnlineStatus = 1;
        info.m_nWorkStatus = work;
        synchronized (MessageServer.class) {
            info.m_nWaitClients = MessageServer.waiting.size();
        }
        return info;
    }

    /** Offers the oldest waiting customer to a free agent. */
    private static void offer() {
        String agent = null, customer = null;
        synchronized (MessageServer.class) {
            if (MessageServer.waiting.isEmpty()) return;
            for (java.util.Map.Entry<String, Long> e : MessageServer.agents.entrySet()) {
                if (e.getValue() == 0) {
                    agent = e.getKey();
                    break;
                }
            }
            if (agent != null) customer = MessageServer.waiting.get(0);
        }
        if (agent == null) return;
        MessageServer.Account c = MessageServer.account(customer);
        MessageServer.client(agent).post(cl -> cl.onAcdAcceptCallReq(c.number, c.nick, c.mobile));
    }

    /** An agent joins the queue; nFlags is its work status (0 free). */
    @Implementation
    protected long acdLogin(String strId, int nFlags) {
        if (number == null) return NOT_LOGGED_IN;
        synchronized (MessageServer.class) {
            MessageServer.agents.put(number, (long) nFlags);
        }
        ECAgentInfo info = agentInfo(strId, nFlags);
        post(c -> c.onAcdLoginAns(0, "", info));
        offer();
        return OK;
    }

    @Implementation
    protected long acdLogout() {
        if (number == null) return NOT_LOGGED_IN;
        synchronized (MessageServer.class) {
            MessageServer.agents.remove(number);
        }
        post(c -> c.onAcdLogoutNotify(0, ""));
        return OK;
    }

    @Implementation
    protected long acdChangeStatus(String strAcdGroup, int nWorkStatus) {
        if (number == null) return NOT_LOGGED_IN;
        synchronized (MessageServer.class) {
            if (!MessageServer.agents.containsKey(number)) return NOT_LOGGED_IN;
            MessageServer.agents.put(number, (long) nWorkStatus);
        }
        ECAgentInfo info = agentInfo(strAcdGroup, nWorkStatus);
        post(c -> c.onAcdStatusNotify(0, "", info));
        offer();
        return OK;
    }

    /** A customer asks for an agent and waits in the queue. */
    @Implementation
    protected long acdCallAgent(String strCallId) {
        if (number == null) return NOT_LOGGED_IN;
        synchronized (MessageServer.class) {
            if (!MessageServer.waiting.contains(number)) MessageServer.waiting.add(number);
        }
        post(c -> c.onAcdCallAgentAnswer(0, ""));
        offer();
        return OK;
    }

    /** The agent takes the oldest waiting customer. */
    @Implementation
    protected long acdAcceptCall() {
        if (number == null) return NOT_LOGGED_IN;
        String customer;
        synchronized (MessageServer.class) {
            if (MessageServer.waiting.isEmpty() || !MessageServer.agents.containsKey(number)) return 4;
            customer = MessageServer.waiting.remove(0);
            MessageServer.agents.put(number, 1L);
        }
        MessageServer.Account agent = MessageServer.account(number);
        MessageServer.Account c = MessageServer.account(customer);
        post(cl -> cl.onAcdCallConnectNotify(c.number, c.nick));
        MessageServer.client(customer).post(cl -> cl.onAcdAcceptCallNotify(agent.number, agent.nick));
        return OK;
    }

    @Implementation
    protected long acdRejectCall(String strReason) {
        if (number == null) return NOT_LOGGED_IN;
        String customer;
        synchronized (MessageServer.class) {
            if (MessageServer.waiting.isEmpty()) return 4;
            customer = MessageServer.waiting.remove(0);
        }
        ShadowECClient c = MessageServer.client(customer);
        if (c != null) c.post(cl -> cl.onAcdEndCallNotify(customer, number));
        return OK;
    }

    @Implementation
    protected long acdEndCall() {
        if (number == null) return NOT_LOGGED_IN;
        synchronized (MessageServer.class) {
            if (MessageServer.agents.containsKey(number)) MessageServer.agents.put(number, 0L);
        }
        offer();
        return OK;
    }
}
