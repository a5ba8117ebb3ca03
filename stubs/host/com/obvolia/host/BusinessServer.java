/*
 * Stand-in for the business server (default_BMAN_URI, http://127.0.0.1:18080): form posts to /oauth/pwd,
 * /product/list, /cat/list and /customer/sum, answered from PosData with access tokens it issues and
 * checks. At the same address, the web server of the messenger (DEF_API_ADDRESS): its login
 * (/mobile/index.php?url=login/login, the messenger's accounts, with cookies), the version check
 * (/Soft/JsonCheckUpdate, from the version it holds) and the download of that version (/download/).
 * It listens on this machine only.
 */
package com.obvolia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BusinessServer {
    public static final int PORT = 18080;
    private static HttpServer server;
    private static final Set<String> tokens = new HashSet<String>();
    /** The newest version the web server offers. */
    public static int latestVersion = 20;
    public static final String UPGRADE_FILE = "RzBusinessMan.apk";

    private BusinessServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
        }
        server.createContext("/oauth/pwd", ex -> answer(ex, login(form(ex))));
        server.createContext("/product/list", ex -> answer(ex, page(form(ex), "products")));
        server.createContext("/cat/list", ex -> answer(ex, page(form(ex), "categories")));
        server.createContext("/customer/sum", ex -> answer(ex, customerSum(form(ex))));
        server.createContext("/mobile/index.php", BusinessServer::webLogin);
        server.createContext("/Soft/JsonCheckUpdate", BusinessServer::checkUpdate);
        server.createContext("/download/", BusinessServer::download);
        server.start();
    }

    /** The server goes away, as when the network is down. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<String, String>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void answer(HttpExchange ex, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("errcode", code).put("errmsg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject login(Map<String, String> form) {
        String[] user = form.getOrDefault("username", "").split("@", 2);
        JSONObject cashier = user.length == 2 ? PosData.find("cashiers", "appid", user[1], "user", user[0]) : null;
        if (!"password".equals(form.get("grant_type")) || cashier == null
                || !cashier.optString("password").equals(form.get("password"))) {
            return error(40002, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        try {
            return error(0, "").put("access_token", token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean authorized(Map<String, String> form) {
        synchronized (tokens) {
            return tokens.contains(form.get("access_token"));
        }
    }

    /** Page "page" (from 1) of "pagesize" rows of the list. */
    private static JSONObject page(Map<String, String> form, String list) {
        if (!authorized(form)) return error(40001, "access_token无效");
        List<JSONObject> rows = PosData.all(list);
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        int size = Integer.parseInt(form.getOrDefault("pagesize", "10"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) out.put(rows.get(i));
        try {
            return error(0, "").put("total", rows.size()).put("return", out.length()).put(list, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Members of the station, and those who joined between fromdate and todate (epoch seconds). */
    private static JSONObject customerSum(Map<String, String> form) {
        if (!authorized(form)) return error(40001, "access_token无效");
        long from = Long.parseLong(form.getOrDefault("fromdate", "0"));
        long to = Long.parseLong(form.getOrDefault("todate", "0"));
        int total = 0, count = 0;
        for (JSONObject m : PosData.all("members")) {
            if (!m.optString("station").equals(form.get("sname"))) continue;
            total++;
            long joined = LocalDate.parse(m.optString("joined")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            if (joined >= from && joined <= to) count++;
        }
        try {
            return error(0, "").put("total", total).put("count", count);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void webLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        MessageServer.Account a = MessageServer.login(form.getOrDefault("userid", ""), form.getOrDefault("pwd", ""));
        try {
            JSONObject status = new JSONObject();
            if (!"login/login".equals(form.get("url"))) {
                status.put("succeed", 0).put("error_code", 404).put("error_desc", "unknown url");
            } else if (a == null) {
                boolean known = MessageServer.account(form.getOrDefault("userid", "")) != null;
                status.put("succeed", 0).put("error_code", known ? 109 : 100).put("error_desc", known ? "wrong password" : "no such user");
            } else {
                status.put("succeed", 1);
                ex.getResponseHeaders().add("Set-Cookie", "DedeUserID=" + a.number + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "DedeLoginTime=" + System.currentTimeMillis() / 1000 + "; Path=/");
            }
            answer(ex, new JSONObject().put("status", status));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Only for a logged-in user (its cookie). */
    private static void checkUpdate(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        try {
            if (cookie == null || !cookie.contains("DedeUserID=")) {
                answer(ex, new JSONObject().put("isSuccess", false).put("message", "请先登录"));
                return;
            }
            answer(ex, new JSONObject().put("isSuccess", true).put("latestVersion", latestVersion)
                    .put("downloadUrl", "http://127.0.0.1:" + PORT + "/download/" + UPGRADE_FILE).put("filename", UPGRADE_FILE));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The offered version's package: an archive of the app's package at that version code, made by Debian's aapt
     * from a bare manifest (under target/device/upgrade).
     */
    private static void download(HttpExchange ex) throws IOException {
        File dir = new File(PosData.DEVICE_DIR, "upgrade");
        File manifest = new File(dir, "AndroidManifest.xml");
        File apk = new File(dir, UPGRADE_FILE);
        dir.mkdirs();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.obvolia.bman\" android:versionCode=\"" + latestVersion + "\"/>")
                .getBytes(StandardCharsets.UTF_8));
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            if (aapt.waitFor() != 0) throw new IOException("aapt could not make " + apk);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] body = Files.readAllBytes(apk.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
