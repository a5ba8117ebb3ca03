/*
 * Stand-in for the DallaNex payment plug-in, another app on a LIANDONG terminal (package
 * com.dallanex.payplugin, action com.dallanex.payplugin.PayService). It does the plug-in's work on the
 * JSON requests it gets, from stubs/host/data/dallanex.json: pays a scanned code (13.., 10.. WeChat,
 * 28.. Alipay; 99.. stays unknown until queried) or the card on its reader, keeps the orders, answers
 * queries by order id, refunds a paid order up to its amount, reads the card number, serves M1 cards'
 * blocks behind their keys, answers shop info, and prints on its own paper
 * (target/device/dallanex-paper.txt). Answers go through the callbacks with the codes the app's handlers
 * expect, on a thread of the plug-in's own.
 */
package com.obvolia.host;

import com.dallanex.payplugin.CancelSearchCallback;
import com.dallanex.payplugin.CardPayCallback;
import com.dallanex.payplugin.CardQueryCallback;
import com.dallanex.payplugin.GetCardCallback;
import com.dallanex.payplugin.M1CardCallBack;
import com.dallanex.payplugin.PrintCallBack;
import com.dallanex.payplugin.RefundCallback;
import com.dallanex.payplugin.RefundQueryCallback;
import com.dallanex.payplugin.ScanPayCallback;
import com.dallanex.payplugin.ScanQueryCallback;
import com.dallanex.payplugin.ShopInfoCallBack;
import com.dallanex.payplugin.UMFAidlInterfaceStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DallaNexPlugin extends UMFAidlInterfaceStub {
    public static final String PACKAGE = "com.dallanex.payplugin";
    public static final String ACTION = "com.dallanex.payplugin.PayService";
    private static final String FILE = "stubs/host/data/dallanex.json";

    private final JSONObject data;
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "payplugin");
        t.setDaemon(true);
        return t;
    });
    private M1CardCallBack m1;
    private JSONObject m1Card;
    private boolean m1Authed;
    private long seq = 1;

    interface Job {
        void run() throws Exception;
    }

    public DallaNexPlugin() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    /** Waits until the plug-in has answered what it was asked. */
    public void drain() {
        try {
            worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    private void later(Job job) {
        worker.execute(() -> {
            try {
                job.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s == null || s.isEmpty() ? "{}" : s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private JSONObject answer(int code, String message, JSONObject request) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("orderId", request.optString("orderId"))
                .put("amount", request.optString("amount"));
    }

    private JSONObject card(String cardNo) {
        JSONArray cards = data.optJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.optJSONObject(i).optString("cardNo").equals(cardNo)) return cards.optJSONObject(i);
        }
        return null;
    }

    /** A paid or refused order; unknown ones settle as paid when queried. */
    private JSONObject order(JSONObject request, String payType, int code, String message) throws Exception {
        JSONObject o = answer(code, message, request).put("payType", payType).put("tradeNo", "T" + now("yyyyMMddHHmmss") + (seq++))
                .put("orderDate", now("yyyyMMdd")).put("platTime", now("HHmmss")).put("payDay", now("yyyyMMdd"))
                .put("paySeq", String.valueOf(seq)).put("payAmount", request.optString("amount")).put("coupAmount", "0")
                .put("refunded", 0);
        orders.put(request.optString("orderId"), o);
        return o;
    }

    @Override
    public void startScanPay(String requestData, ScanPayCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            String code = req.optString("mediaNo");
            if (code.matches("^1[0-5]\\d{16}$")) {
                cb.onSuccess(order(req, "WX", 0, "支付成功").toString());
            } else if (code.matches("^28\\d{14,22}$")) {
                cb.onSuccess(order(req, "AL", 0, "支付成功").toString());
            } else if (code.startsWith("99")) {
                cb.onUnknown(order(req, "WX", 1, "支付结果未知").put("pending", true).toString());
            } else {
                cb.onFail(answer(2, "无效的付款码", req).toString());
            }
        });
    }

    @Override
    public void startBankCardPay(String requestData, CardPayCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            JSONObject card = card(data.optString("reader"));
            long amount = amount(req);
            if (amount < 0) {
                cb.onFailure(answer(8, "金额无效", req).toString());
            } else if (card == null) {
                cb.onFailure(answer(3, "读卡失败", req).toString());
            } else if (card.optLong("balance") < amount) {
                cb.onFailure(answer(4, "余额不足", req).toString());
            } else {
                card.put("balance", card.optLong("balance") - amount);
                JSONObject o = order(req, "IC", 0, "交易成功").put("bankName", card.optString("bankName"))
                        .put("account", card.optString("cardNo")).put("cardExpiryDate", card.optString("expiry"))
                        .put("uMerId", data.optJSONObject("shop").optString("merId"))
                        .put("uPosId", data.optJSONObject("shop").optString("posId")).put("batchId", "000001")
                        .put("uPayTrace", String.valueOf(seq)).put("resultCode", "00");
                cb.onSuccess(o.toString());
            }
        });
    }

    /** The amount (fen) of a request or order, or -1 when it is not a number. */
    private static long amount(JSONObject o) {
        try {
            return Long.parseLong(o.optString("amount", "0"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A queried order that was unknown is settled now. */
    private JSONObject settle(String orderId) throws Exception {
        JSONObject o = orders.get(orderId);
        if (o != null && o.optBoolean("pending")) {
            o.remove("pending");
            o.put("code", 0).put("message", "支付成功");
        }
        return o;
    }

    @Override
    public void startScanQuery(String requestData, ScanQueryCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            JSONObject o = settle(req.optString("orderId"));
            if (o == null) cb.onCancel(answer(5, "订单不存在", req).toString());
            else if (o.optInt("code") == 0) cb.onSuccess(o.toString());
            else cb.onFailure(o.toString());
        });
    }

    @Override
    public void startCardQuery(String requestData, CardQueryCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            JSONObject o = settle(req.optString("orderId"));
            if (o == null) cb.onQueryEnd(answer(5, "订单不存在", req).toString());
            else if (o.optInt("code") == 0) cb.onQueryStart(o.toString());
            else cb.onCardFound(o.toString());
        });
    }

    @Override
    public void setCancelSearchCallback(CancelSearchCallback cb) {
        later(() -> {
            if (cb != null) cb.onResult(new JSONObject().put("code", 0).put("message", "已停止寻卡").toString());
        });
    }

    /** Refunds a paid order up to what is left of it. */
    @Override
    public void startRefund(String requestData, RefundCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            JSONObject o = orders.get(req.optString("orderId"));
            long amount = amount(req);
            if (amount < 0) {
                cb.onPayResult(answer(8, "金额无效", req).toString());
            } else if (o == null || o.optInt("code") != 0) {
                cb.onPayResult(answer(5, "原订单不存在或未支付", req).toString());
            } else if (o.optLong("refunded") + amount > amount(o)) {
                cb.onPayResult(answer(6, "退款金额超过可退金额", req).toString());
            } else {
                o.put("refunded", o.optLong("refunded") + amount);
                cb.onPayStart(answer(0, "退款成功", req).put("tradeNo", o.optString("tradeNo"))
                        .put("platDate", now("yyyyMMdd")).put("platTime", now("HHmmss")).toString());
            }
        });
    }

    @Override
    public void startRefundQuery(String requestData, RefundQueryCallback cb) {
        later(() -> {
            JSONObject req = json(requestData);
            JSONObject o = orders.get(req.optString("orderId"));
            if (o == null) cb.onUnknown(answer(5, "订单不存在", req).toString());
            else if (o.optLong("refunded") > 0) cb.onSuccess(answer(0, "已退款", req).put("amount", String.valueOf(o.optLong("refunded"))).toString());
            else cb.onFail(answer(7, "未退款", req).toString());
        });
    }

    /** Prints the "spos" lines of the first argument on the plug-in's paper. */
    @Override
    public void startPrint(String table, String tableName, String str, int time, PrintCallBack cb) {
        later(() -> {
            cb.onPrintStart();
            JSONArray lines = json(table).optJSONArray("spos");
            StringBuilder paper = new StringBuilder();
            for (int i = 0; lines != null && i < lines.length(); i++) {
                paper.append(lines.getJSONObject(i).optString("content")).append('\n');
            }
            PosData.appendDeviceFile("dallanex-paper.txt", paper.append("\n").toString());
            cb.onPrintEnd();
        });
    }

    private void readCard(GetCardCallback cb) throws Exception {
        cb.onCardRead(new JSONObject().put("code", 0).put("message", "请刷卡").toString());
        JSONObject card = card(data.optString("reader"));
        if (card == null) {
            cb.onCardCancel(new JSONObject().put("code", 3).put("message", "读卡失败").toString());
        } else {
            cb.onCardFailed(new JSONObject().put("code", 0).put("message", "读卡成功").put("cardNo", card.optString("cardNo")).toString());
        }
    }

    @Override
    public void setGetCardCallback(GetCardCallback cb) {
        later(() -> readCard(cb));
    }

    @Override
    public void startGetCard(String requestData, GetCardCallback cb) {
        later(() -> readCard(cb));
    }

    @Override
    public void registerShopInfoCallback(ShopInfoCallBack cb) {
        later(() -> {
            JSONObject shop = data.optJSONObject("shop");
            cb.onSuccess(new JSONObject(shop.toString()).put("code", 60112000).put("message", "获取商户信息成功").toString());
        });
    }

    @Override
    public void startM1Card(String requestData, M1CardCallBack cb) {
        m1 = cb;
        later(() -> {
            // The search always finds the first entry of m1cards, whatever card lies on the
            // reader. A real reader can also find no card.
            m1Card = data.optJSONArray("m1cards").optJSONObject(0);
            m1Authed = false;
            cb.onM1Success(new JSONObject().put("code", 0).put("message", "寻卡成功").put("serialNum", m1Card.optString("serialNum")).toString());
        });
    }

    @Override
    public void startM1Auth(String requestData) {
        later(() -> {
            JSONObject req = json(requestData);
            // A single match of serialNum and keyA unlocks every block of the card until the next
            // search or release, and keyB is never checked. A real M1 (MIFARE Classic) card
            // authenticates one sector at a time, with key A or key B.
            m1Authed = m1Card != null && m1Card.optString("serialNum").equals(req.optString("serialNum"))
                    && m1Card.optString("keyA").equalsIgnoreCase(req.optString("keyAuth"));
            if (m1Authed) m1.onM1Success(new JSONObject().put("code", 0).put("message", "验证成功").toString());
            else m1.onM1Failure(new JSONObject().put("code", 8).put("message", "密码验证失败").toString());
        });
    }

    @Override
    public void startM1Read(String requestData) {
        later(() -> {
            JSONObject req = json(requestData);
            if (!m1Authed) {
                m1.onM1Failure(new JSONObject().put("code", 9).put("message", "请先验证密码").toString());
                return;
            }
            String block = m1Card.optJSONObject("blocks").optString(String.valueOf(req.optInt("blkNo")), "00000000000000000000000000000000");
            m1.onM1Success(new JSONObject().put("code", 0).put("message", "读块成功").put("blockData", block).toString());
        });
    }

    @Override
    public void startM1Write(String requestData) {
        later(() -> {
            JSONObject req = json(requestData);
            if (!m1Authed) {
                m1.onM1Failure(new JSONObject().put("code", 9).put("message", "请先验证密码").toString());
                return;
            }
            // Any writeInfo is stored as given under its block number, with no length check.
            // Writing a sector trailer leaves keyA unchanged here, while on a real M1 card the
            // trailer holds that sector's keys and access bits.
            m1Card.optJSONObject("blocks").put(String.valueOf(req.optInt("blkNo")), req.optString("writeInfo"));
            m1.onM1Success(new JSONObject().put("code", 0).put("message", "写块成功").toString());
        });
    }

    @Override
    public void release() {
        later(() -> {
            m1Authed = false;
            m1Card = null;
        });
    }
}
