/*
 * Drives CashierActivity under Robolectric through each payment kind, using the static helpers
 * from Pos and Till to open a till, type, pay and read dialogs. Each test checks both the stored
 * Payment and the member or card records afterwards. Money is kept in cents, so paying 19.99
 * stores 1999 and a 100.00 balance is 10000. The tests rely on fixed member and card data, such as
 * M0001 with a 100.00 balance and 500 points.
 */
package com.obvolia.bman;

import android.content.Intent;

import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.Payment;
import com.obvolia.host.PosData;
import com.obvolia.mpay.MobilePayResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static com.obvolia.bman.Pos.*;
import static com.obvolia.bman.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cash, recharge, member, points and coupon payments at an ANDROID station. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    @Test
    public void aCashPaymentIsStoredAndItsReceiptShows() {
        CashierActivity till = open("shop01", "st01", "pos01", "现金支付");
        type(till, R.id.editGoodsName, "矿泉水");
        Intent receipt = pay(till, "M0001", "19.99");
        assertEquals(MobilePayResponseActivity.class.getName(), receipt.getComponent().getClassName());
        Payment p = DataManager.getDataManager().getPaymentByOrderNo(receipt.getStringExtra("orderId"));
        assertEquals(1999, p.amount);
        assertEquals("CONSUME", p.count_type);
        // Expects the 500 points from before plus 19 for paying 19.99.
        assertEquals(519, member("M0001").optLong("point"));
        String shown = text(start(MobilePayResponseActivity.class, receipt), R.id.tv_content);
        assertTrue(shown, shown.contains("19.99") && shown.contains("矿泉水"));
    }

    @Test
    public void noAmountOrNoMemberIsRefused() {
        CashierActivity till = open("shop01", "st01", "pos01", "现金支付");
        // pay returns null when the till refuses, and message then reads the shown dialog text.
        assertNull(pay(till, "M0001", ""));
        assertEquals("请先输入金额。", message());
        assertNull(pay(till, "", "5"));
        assertEquals("请输入手机号或扫描会员卡条码。", message());
    }

    @Test
    public void aRechargeAddsToTheBalance() {
        CashierActivity till = open("shop01", "st01", "pos01", "现金支付");
        consumeType(till, 1);
        Intent receipt = pay(till, "M0002", "50");
        assertEquals("CHARGE", DataManager.getDataManager().getPaymentByOrderNo(receipt.getStringExtra("orderId")).count_type);
        // Expects 7000 after charging 50.00, so M0002 starts at 2000.
        assertEquals(7000, member("M0002").optLong("amount"));
    }

    @Test
    public void aMemberLookupShowsTheCard() {
        CashierActivity till = open("shop01", "st01", "pos01", "会员查询");
        type(till, R.id.editCardNumber, "M0001");
        click(till, R.id.btn_demand);
        // A lookup opens no result screen; the card details appear only in the dialog.
        assertNull(result(till));
        assertTrue(message(), message().contains("张三") && message().contains("100.00") && message().contains("500"));
        type(till, R.id.editCardNumber, "M0404");
        click(till, R.id.btn_demand);
        result(till);
        assertEquals("会员不存在", message());
    }

    @Test
    public void aMemberCardPaymentAsksForThePassword() {
        CashierActivity till = open("shop01", "st01", "pos01", "会员卡消费");
        assertNull(pay(till, "M0001", "30"));
        // A wrong password keeps the till waiting. Only the right one yields the receipt and takes
        // 30.00 off the 100.00 balance.
        answer(R.id.etPasswd, "1111");
        assertNull(result(till));
        answer(R.id.etPasswd, "8888");
        Intent receipt = result(till);
        assertEquals(MobilePayResponseActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(7000, member("M0001").optLong("amount"));
    }

    private static String lastCode(int lines) throws Exception {
        File outbox = new File(PosData.DEVICE_DIR, "sms-outbox.txt");
        // The code arrives asynchronously, so this waits until the outbox holds at least the
        // requested number of lines; an unreadable file counts as not ready.
        waitUntil("the code", () -> {
            try {
                return outbox.exists() && Files.readAllLines(outbox.toPath()).size() >= lines;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        java.util.List<String> sms = Files.readAllLines(outbox.toPath());
        assertTrue(sms.get(lines - 1).startsWith("13800000001"));
        // Keeps only the six digits after 验证码是; a line without them comes back whole.
        return sms.get(lines - 1).replaceAll(".*验证码是(\\d{6}).*", "$1");
    }

    @Test
    public void anAuthCodeStationSendsAndChecksTheCode() throws Exception {
        // Deleting the outbox first makes lastCode(1) and lastCode(2) count only this test's
        // messages.
        new File(PosData.DEVICE_DIR, "sms-outbox.txt").delete();
        CashierActivity till = open("shop01", "st01", "pos04", "会员卡消费");
        type(till, R.id.editCardNumber, "M0001");
        keyIn(till, "10");
        click(till, R.id.btn_OK);
        waitUntil("the auth code dialog", () -> dialogWith(R.id.btn_gen) != null);
        dialogWith(R.id.btn_gen).cancel();
        // Runs the work queued by the cancel so the OK button's state can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(till.findViewById(R.id.btn_OK).isEnabled());
        click(till, R.id.btn_OK);
        waitUntil("the auth code dialog", () -> dialogWith(R.id.btn_gen) != null);
        click(dialogWith(R.id.btn_gen).findViewById(R.id.btn_gen));
        String code = lastCode(1);
        // Picks a code that surely differs from the one sent, so the refusal is certain.
        answer(dialogWith(R.id.etAuthCode), R.id.etAuthCode, code.equals("000000") ? "111111" : "000000");
        waitUntil("the refusal", () -> dialogWith(R.id.tip2) != null && "验证码错误，请重新发送".equals(
                ((android.widget.TextView) dialogWith(R.id.tip2).findViewById(R.id.tip2)).getText().toString()));
        // The refused code must leave the 100.00 balance untouched.
        assertEquals(10000, member("M0001").optLong("amount"));
        click(dialogWith(R.id.btn_gen).findViewById(R.id.btn_gen));
        String second = lastCode(2);
        waitUntil("the new code's dialog", () -> dialogWith(R.id.etAuthCode) != null);
        answer(dialogWith(R.id.etAuthCode), R.id.etAuthCode, second);
        assertEquals(MobilePayResponseActivity.class.getName(), result(till).getComponent().getClassName());
        assertEquals(9000, member("M0001").optLong("amount"));
    }

    @Test
    public void pointsAreAddedAndRedeemedWithinTheBalance() {
        CashierActivity add = open("shop01", "st01", "pos01", "补录积分");
        pay(add, "M0002", "30");
        // Expects 50 after adding for 30.00, so M0002 starts with 20 points.
        assertEquals(50, member("M0002").optLong("point"));
        CashierActivity reduce = start(CashierActivity.class, new Intent().putExtra("name", "核销积分"));
        // Redeeming 80 against 50 points must fail and leave the points unchanged.
        assertNull(pay(reduce, "M0002", "80"));
        assertEquals("积分不足", message());
        assertEquals(50, member("M0002").optLong("point"));
    }

    @Test
    public void aCouponIsUsedOnce() {
        CashierActivity till = open("shop01", "st01", "pos01", "卡券支付");
        Intent receipt = pay(till, "CP0001", "");
        assertEquals("CONSUMECARD", DataManager.getDataManager().getPaymentByOrderNo(receipt.getStringExtra("orderId")).count_type);
        assertTrue(PosData.find("cards", "code", "CP0001").optBoolean("used"));
        // A coupon whose used flag is set must be refused the second time.
        assertNull(pay(till, "CP0001", ""));
        assertEquals("卡券已使用", message());
        assertNull(pay(till, "XX0000", ""));
        assertEquals("卡券不存在", message());
    }

    @Test
    public void aGiftCardPaysFromItsBalance() {
        CashierActivity till = open("shop01", "st01", "pos01", "卡券支付");
        consumeType(till, 2);
        pay(till, "GC0001", "50");
        // Expects 15000 left after paying 50.00, so GC0001 starts at 200.00.
        assertEquals(15000, PosData.find("cards", "code", "GC0001").optLong("amount"));
    }
}
