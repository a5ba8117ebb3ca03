/*
 * Stand-in for the message server behind libeclib-1.4.0, in process: accounts (stubs/host/data/messenger.json
 * and those registered during the run), contacts and add-contact requests, messages delivered to the client
 * logged in as the receiver or kept for its listOfflineChats, the customer-service (ACD) queue of agents and
 * callers, and calls. Each client's answers come on a thread of its own (ShadowECClient).
 */
package com.obvolia.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageServer {
    private static final String FILE = "stubs/host/data/messenger.json";

    static final class Account {
        String number, password, nick, mobile, email;
        long gender;
    }

    static Map<String, Account> accounts;
    static Map<String, Set<String>> contacts;
    static Map<String, ShadowECClient> online;
    static Map<String, List<ShadowECClient.Delivery>> offline;
    /** Agents logged in to the queue, with their work status. */
    static Map<String, Long> agents;
    /** Customers waiting for an agent, oldest first. */
    static List<String> waiting;
    static Map<String, String[]> calls;
    static long nextNumber;
    static long nextCall;

    private MessageServer() {
    }

    static synchronized void reset() {
        accounts = null;
    }

    static synchronized void load() {
        if (accounts != null) return;
        accounts = new LinkedHashMap<String, Account>();
        contacts = new HashMap<String, Set<String>>();
        online = new HashMap<String, ShadowECClient>();
        offline = new HashMap<String, List<ShadowECClient.Delivery>>();
        agents = new LinkedHashMap<String, Long>();
        waiting = new ArrayList<String>();
        calls = new HashMap<String, String[]>();
        nextNumber = 80000100;
        nextCall = 1;
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), StandardCharsets.UTF_8));
            JSONArray list = root.getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                add(a.getString("number"), a.getString("password"), a.getString("nick"), a.optString("mobile"),
                        a.optString("email"), a.optLong("gender"));
            }
            JSONArray pairs = root.getJSONArray("contacts");
            for (int i = 0; i < pairs.length(); i++) {
                befriend(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    static Account add(String number, String password, String nick, String mobile, String email, long gender) {
        Account a = new Account();
        a.number = number;
        a.password = password;
        a.nick = nick;
        a.mobile = mobile == null ? "" : mobile;
        a.email = email == null ? "" : email;
        a.gender = gender;
        accounts.put(number, a);
        return a;
    }

    static synchronized Account register(String password, String nick, String mobile, String email) {
        load();
        for (Account a : accounts.values()) {
            if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) return null;
        }
        return add(String.valueOf(nextNumber++), password, nick, mobile, email, 0);
    }

    /** The account of a number or mobile whose password matches, or null. */
    static synchronized Account login(String id, String password) {
        load();
        for (Account a : accounts.values()) {
            if ((a.number.equals(id) || (!a.mobile.isEmpty() && a.mobile.equals(id))) && a.password.equals(password)) {
                return a;
            }
        }
        return null;
    }

    static synchronized Account account(String number) {
        load();
        return accounts.get(number);
    }

    static synchronized List<Account> search(String text) {
        load();
        List<Account> found = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (a.number.contains(text) || a.nick.contains(text) || a.mobile.contains(text)) found.add(a);
        }
        return found;
    }

    static synchronized Set<String> contactsOf(String number) {
        load();
        Set<String> set = contacts.get(number);
        return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
    }

    static synchronized void befriend(String a, String b) {
        if (!contacts.containsKey(a)) contacts.put(a, new LinkedHashSet<String>());
        if (!contacts.containsKey(b)) contacts.put(b, new LinkedHashSet<String>());
        contacts.get(a).add(b);
        contacts.get(b).add(a);
    }

    static synchronized void unfriend(String a, String b) {
        if (contacts.containsKey(a)) contacts.get(a).remove(b);
        if (contacts.containsKey(b)) contacts.get(b).remove(a);
    }

    static synchronized void online(String number, ShadowECClient client) {
        load();
        if (client == null) {
            online.remove(number);
            agents.remove(number);
            waiting.remove(number);
        } else {
            online.put(number, client);
        }
    }

    static synchronized ShadowECClient client(String number) {
        load();
        return online.get(number);
    }

    /** Runs the delivery on the receiver's client now, or keeps it until its next listOfflineChats. */
    static synchronized void deliver(String to, ShadowECClient.Delivery delivery) {
        ShadowECClient client = client(to);
        if (client != null) {
            client.post(delivery);
        } else {
            if (!offline.containsKey(to)) offline.put(to, new ArrayList<ShadowECClient.Delivery>());
            offline.get(to).add(delivery);
        }
    }

    static synchronized List<ShadowECClient.Delivery> takeOffline(String number) {
        load();
        List<ShadowECClient.Delivery> list = offline.remove(number);
        return list == null ? new ArrayList<ShadowECClient.Delivery>() : list;
    }

    static synchronized String newCall(String from, String to) {
        String id = "ch" + (nextCall++);
        calls.put(id, new String[]{from, to});
        return id;
    }
}
