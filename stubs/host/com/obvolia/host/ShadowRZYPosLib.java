/*
 * Stand-in for librzypos-2.3 and the business server behind it: a Robolectric shadow of RZYPosLib (its
 * static block, which loads the native library, is replaced). It answers from PosData and changes it:
 * logins, terminal configuration, members' balances and points, coupon cards, auth codes (sent to the
 * member's mobile through the SMS outbox, target/device/sms-outbox.txt) and orders.
 * Codes: 0 success, 2 no permission, 24 server unreachable, 43 password required, 48 wrong password,
 * 49 wrong auth code; other failures carry m_strError.
 */
package com.obvolia.host;

import com.zalvatec.rzypos.AuthCodeInfo;
import com.zalvatec.rzypos.CardInfo;
import com.zalvatec.rzypos.CashierInfo;
import com.zalvatec.rzypos.CustomerInfo;
import com.zalvatec.rzypos.OrderProductInfo;
import com.zalvatec.rzypos.PayInfo;
import com.zalvatec.rzypos.RZYPosLib;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Keeps its state in static fields that Robolectric's resetter clears, along with PosData, between
 * tests. Calls are reachable only after Initialize and an API server starting with http. Login
 * splits the user as name@appid, checks the password, then needs the station and cashier number
 * given to SetDevice to match a registered station, and stores the cashier that each member and
 * card call checks through denied(). Members are found by card number, then by mobile. Points are
 * the amount divided by 100 in integer division, so 250 earns 2. Auth codes are held in memory by
 * acid and removed once used.
 */
@Implements(RZYPosLib.class)
public class ShadowRZYPosLib {
    public static final long OK = 0, NO_PERMISSION = 2, UNREACHABLE = 24, PASSWORD_REQUIRED = 43,
            WRONG_PASSWORD = 48, WRONG_AUTH_CODE = 49, FAILED = 1;

    private static String apiServer;
    private static String appid;
    private static String station;
    private static String cashierNumber;
    private static boolean initialized;
    private static JSONObject cashier;
    private static final Map<Long, String[]> authCodes = new HashMap<Long, String[]>();
    private static long nextAcid = 1;
    private static final Random random = new Random();

    @Resetter
    public static void reset() {
        apiServer = appid = station = cashierNumber = null;
        initialized = false;
        cashier = null;
        authCodes.clear();
        nextAcid = 1;
        PosData.reset();
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void SetApiServer(String strApiServer) {
        apiServer = strApiServer;
    }

    @Implementation
    protected static void SetAppid(String strAppid) {
        appid = strAppid;
    }

    @Implementation
    protected static void SetDevice(String strMchid, String strHmac) {
        station = strMchid;
        cashierNumber = strHmac;
    }

    @Implementation
    protected static long Initialize() {
        initialized = true;
        return OK;
    }

    @Implementation
    protected static void Cleanup() {
        initialized = false;
    }

    private static boolean reachable() {
        return initialized && apiServer != null && apiServer.startsWith("http");
    }

    private static void fillStation(CashierInfo ci, JSONObject st) {
        JSONObject biz = PosData.find("businesses", "appid", st.optString("appid"));
        ci.m_strAppid = st.optString("appid");
        ci.m_strBusinessAccount = biz.optString("account");
        ci.m_strBusinessDisplay = biz.optString("display");
        ci.m_strPhone = biz.optString("mobile");
        ci.m_strAddress = biz.optString("address");
        ci.m_strStationName = st.optString("station");
        ci.m_strStationDisplay = st.optString("stationDisplay");
        ci.m_strNumber = st.optString("cashierNumber");
        ci.m_strName = st.optString("cashierName");
        ci.m_strPosType = st.optString("posType");
        ci.m_bEnablePosPay = st.optBoolean("enablePosPay");
        ci.m_bEnableScanPay = st.optBoolean("enableScanPay");
        ci.m_bEnableAlipay = st.optBoolean("enableAlipay");
        ci.m_bEnableWxpay = st.optBoolean("enableWxpay");
        ci.m_bEnableCustomerPay = st.optBoolean("enableCustomerPay");
        ci.m_bEnableAuthCode = st.optBoolean("enableAuthCode");
        ci.m_strMsgNumber = st.optString("msgNumber");
        ci.m_bLoginMsvr = st.optBoolean("loginMsvr");
        ci.m_strWeixinQRCode = "";
    }

    @Implementation
    protected static long QueryConfig(CashierInfo ci) {
        if (!reachable()) return UNREACHABLE;
        JSONObject st = ci.m_strNumber == null ? null : PosData.find("stations", "serial", ci.m_strNumber);
        if (st == null) {
            ci.m_strError = "终端序列号不存在";
            return FAILED;
        }
        fillStation(ci, st);
        return OK;
    }

    @Implementation
    protected static long Login(CashierInfo ci) {
        if (!reachable()) return UNREACHABLE;
        String[] userAt = ci.m_strUser == null ? new String[0] : ci.m_strUser.split("@", 2);
        JSONObject user = userAt.length == 2 ? PosData.find("cashiers", "appid", userAt[1], "user", userAt[0]) : null;
        if (user == null || !user.optString("password").equals(ci.m_strPassword)) {
            ci.m_strError = "用户名或密码错误";
            return FAILED;
        }
        JSONObject st = station == null || cashierNumber == null ? null
                : PosData.find("stations", "appid", userAt[1], "station", station, "cashierNumber", cashierNumber);
        if (st == null) {
            ci.m_strError = "收银台未登记";
            return NO_PERMISSION;
        }
        fillStation(ci, st);
        ci.m_strMobile = user.optString("mobile");
        cashier = user;
        return OK;
    }

    @Implementation
    protected static void Logout() {
        cashier = null;
    }

    /** The member whose card number or mobile ci holds, or null with the failure set in ci. */
    private static JSONObject member(CustomerInfo ci) {
        JSONObject m = ci.m_strNumber == null ? null : PosData.find("members", "number", ci.m_strNumber);
        if (m == null && ci.m_strNumber != null) m = PosData.find("members", "mobile", ci.m_strNumber);
        if (m == null) ci.m_strError = "会员不存在";
        return m;
    }

    private static void fill(CustomerInfo ci, JSONObject m) {
        ci.m_strDisplay = m.optString("display");
        ci.m_strMobile = m.optString("mobile");
        ci.m_strAddress = m.optString("address");
        ci.m_lAmount = m.optLong("amount");
        ci.m_lPoint = m.optLong("point");
    }

    private static long denied() {
        if (!reachable()) return UNREACHABLE;
        if (cashier == null) return NO_PERMISSION;
        return OK;
    }

    private static void order(PayInfo pi, String member, OrderProductInfo[] ops) {
        try {
            JSONObject o = new JSONObject().put("outNumber", pi.m_strOutNumber).put("amount", pi.m_lAmount)
                    .put("method", pi.m_strMethod).put("orderType", pi.m_strOrderType).put("member", member)
                    .put("subject", pi.m_strSubject).put("cashier", cashier.optString("user"))
                    .put("products", products(ops));
            PosData.add("orders", o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String products(OrderProductInfo[] ops) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ops != null && i < ops.length; i++) {
            if (ops[i] != null && ops[i].m_strGuid != null && !ops[i].m_strGuid.isEmpty()) {
                sb.append(sb.length() > 0 ? "," : "").append(ops[i].m_strGuid).append('x').append(ops[i].m_lCount);
            }
        }
        return sb.toString();
    }

    private static void change(JSONObject m, String field, long delta) {
        try {
            m.put(field, m.optLong(field) + delta);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static long QueryCustomer(CustomerInfo ci) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        fill(ci, m);
        return OK;
    }

    /** Cash payment: the member earns a point a yuan. */
    @Implementation
    protected static long CashPay(CustomerInfo ci, PayInfo pi, OrderProductInfo[] ops) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        change(m, "point", pi.m_lAmount / 100);
        order(pi, ci.m_strNumber, ops);
        fill(ci, m);
        return OK;
    }

    @Implementation
    protected static long CustomerRecharge(CustomerInfo ci, PayInfo pi) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        change(m, "amount", pi.m_lAmount);
        order(pi, ci.m_strNumber, null);
        fill(ci, m);
        return OK;
    }

    @Implementation
    protected static long GenCustomerAuthCode(CustomerInfo ci, AuthCodeInfo aci) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) {
            aci.m_strError = ci.m_strError;
            return FAILED;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        aci.m_acid = nextAcid++;
        authCodes.put(aci.m_acid, new String[]{ci.m_strNumber, code});
        PosData.appendDeviceFile("sms-outbox.txt",
                m.optString("mobile") + " 【会员支付】您的验证码是" + code + "，用途：" + aci.m_strPurpose + "\n");
        fill(ci, m);
        return OK;
    }

    /** Member card payment: a valid auth code, or else the member's password, then the balance drops. */
    @Implementation
    protected static long CustomerPay(CustomerInfo ci, PayInfo pi, OrderProductInfo[] ops) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        if (pi.m_acid != 0) {
            String[] code = authCodes.get(pi.m_acid);
            if (code == null || !code[0].equals(ci.m_strNumber) || !code[1].equals(pi.m_strAuthCode)) {
                ci.m_strError = "验证码错误";
                return WRONG_AUTH_CODE;
            }
            authCodes.remove(pi.m_acid);
        } else if (!m.optString("password").isEmpty()) {
            if (pi.m_strPwd == null || pi.m_strPwd.isEmpty()) {
                ci.m_strError = "请输入会员密码";
                return PASSWORD_REQUIRED;
            }
            if (!m.optString("password").equals(pi.m_strPwd)) {
                ci.m_strError = "会员密码错误";
                return WRONG_PASSWORD;
            }
        }
        if (m.optLong("amount") < pi.m_lAmount) {
            ci.m_strError = "余额不足";
            fill(ci, m);
            return FAILED;
        }
        change(m, "amount", -pi.m_lAmount);
        change(m, "point", pi.m_lAmount / 100);
        order(pi, ci.m_strNumber, ops);
        fill(ci, m);
        return OK;
    }

    /** Scan payment booked through the server; a member earns points, a recharge adds to the balance. */
    @Implementation
    protected static long ScanPay(CustomerInfo ci, PayInfo pi, OrderProductInfo[] ops) {
        long d = denied();
        if (d != OK) return d;
        if (pi.m_strScanCode == null || pi.m_strScanCode.isEmpty()) {
            ci.m_strError = "付款码为空";
            return FAILED;
        }
        if (ci.m_strNumber != null && !ci.m_strNumber.isEmpty()) {
            JSONObject m = member(ci);
            if (m == null) return FAILED;
            if ("RECHARGE".equals(pi.m_strOrderType)) change(m, "amount", pi.m_lAmount);
            else change(m, "point", pi.m_lAmount / 100);
            fill(ci, m);
        }
        order(pi, ci.m_strNumber, ops);
        return OK;
    }

    @Implementation
    protected static long AddPoint(CustomerInfo ci, long lPoint) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        change(m, "point", lPoint);
        fill(ci, m);
        return OK;
    }

    @Implementation
    protected static long ReducePoint(CustomerInfo ci, long lPoint) {
        long d = denied();
        if (d != OK) return d;
        JSONObject m = member(ci);
        if (m == null) return FAILED;
        if (m.optLong("point") < lPoint) {
            ci.m_strError = "积分不足";
            fill(ci, m);
            return FAILED;
        }
        change(m, "point", -lPoint);
        fill(ci, m);
        return OK;
    }

    /** The card of ci, or null with the failure set. */
    private static JSONObject card(CardInfo card) {
        JSONObject c = card.m_strCode == null ? null : PosData.find("cards", "code", card.m_strCode);
        if (c == null) {
            card.m_strError = "卡券不存在";
        } else if (c.optBoolean("used")) {
            card.m_strError = "卡券已使用";
            return null;
        }
        return c;
    }

    /**
     * Coupon or voucher: used once, its value comes back. Gift card: the amount is taken from its
     * balance, the balance left comes back.
     */
    @Implementation
    protected static long CardPay(CustomerInfo ci, CardInfo card, PayInfo pi, OrderProductInfo[] ops) {
        long d = denied();
        if (d != OK) return d;
        JSONObject c = card(card);
        if (c == null) return FAILED;
        card.m_strTitle = c.optString("title");
        try {
            if ("GIFT".equals(c.optString("type"))) {
                if (c.optLong("amount") < pi.m_lAmount) {
                    card.m_strError = "礼品卡余额不足";
                    return FAILED;
                }
                change(c, "amount", -pi.m_lAmount);
                if (c.optLong("amount") == 0) c.put("used", true);
            } else {
                c.put("used", true);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        card.m_lAmount = c.optLong("amount");
        order(pi, null, ops);
        return OK;
    }

    @Implementation
    protected static long ConsumeCard(CardInfo card) {
        long d = denied();
        if (d != OK) return d;
        JSONObject c = card(card);
        if (c == null) return FAILED;
        card.m_strTitle = c.optString("title");
        card.m_lAmount = c.optLong("amount");
        try {
            c.put("used", true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return OK;
    }
}
