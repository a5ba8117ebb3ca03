/*
 * Drives payments, refunds, card reads and a shop query that the cashier and its screens hand to
 * the DallaNex plug-in, under Robolectric with the shop01/st02/pos02 configuration. scanPay takes
 * a scan payment from the amount key-in, through the scanner screen, and back into the cashier by
 * passing the scanner's result to receiveResult. The plug-in answers asynchronously, so every wait
 * goes through settlePlugin. Each payment test then looks up the record the plug-in left in
 * DataManager by the orderId extra of the screen the cashier opens next.
 */
package com.obvolia.bman;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.callback.UMShopInfoCallback;
import com.obvolia.bman.data.DallaNexRecord;
import com.obvolia.bman.data.DataManager;
import com.obvolia.dallanex.DallaNexCardActivity;
import com.obvolia.dallanex.DallaNexResponseActivity;
import com.obvolia.dallanex.DallaNexScanActivity;
import com.obvolia.dallanex.GetCardNOActivity;
import com.obvolia.dallanex.M1CardActivity;
import com.obvolia.dallanex.RefundActivity;
import com.obvolia.dallanex.RefundStateQueryActivity;
import com.obvolia.host.Host;
import com.obvolia.host.HostCamera;
import com.obvolia.host.PosData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static com.obvolia.bman.Pos.*;
import static com.obvolia.bman.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments through the DallaNex plug-in at a LIANDONG station. */
@RunWith(RobolectricTestRunner.class)
public class DallaNexTest {

    /**
     * Wraps waitUntil so that Host.payPlugin.drain() runs before every evaluation of done. Plug-in
     * work queued since the last check is therefore processed before the condition is read. The
     * what label is passed to waitUntil unchanged.
     */
    private static void settlePlugin(String what, java.util.function.BooleanSupplier done) {
        waitUntil(what, () -> {
            Host.payPlugin.drain();
            return done.getAsBoolean();
        });
    }

    /** Scan payment without a member: confirms, scans the code, returns what the cashier opens next. */
    private static Intent scanPay(CashierActivity till, String code, String amount) {
        keyIn(till, amount);
        click(till, R.id.btn_OK);
        // The OK click raises a question (the second test cancels it instead); confirming it is
        // what makes the cashier start its payment screen for a result.
        confirm();
        // The request intent is kept because receiveResult below has to be given the same intent
        // the cashier started for a result.
        Intent scan = startedForResult(till);
        DallaNexScanActivity scanner = start(DallaNexScanActivity.class, scan);
        click(scanner, R.id.scan_code_open);
        // The label change to 关闭闪光灯 checks that the scan_code_open click toggled the flash before
        // the code is scanned.
        assertEquals("关闭闪光灯", text(scanner, R.id.scan_code_open));
        HostCamera.scan(scanner, code);
        // Either the scanner finishes on its own, or a message is shown first. Both end the wait,
        // so one helper serves payments that settle at once and ones that need a query.
        settlePlugin("the scan payment", () -> scanner.isFinishing() || message() != null);
        // When a message is showing, confirming it starts the query, and the scanner only closes
        // once that query settles. Scans that paid at once skip this branch.
        if (!scanner.isFinishing()) {
            confirm();
            settlePlugin("the query", scanner::isFinishing);
        }
        // Feeds the scanner's result code and data back to the cashier as the return from the
        // screen it started. result(till) then yields what the cashier opened in response.
        shadowOf(till).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return result(till);
    }

    @Test
    public void aScannedCodeIsPaidThroughThePlugin() {
        CashierActivity till = open("shop01", "st02", "pos02", "扫码支付");
        // The plug-in's payService must already be bound when the cashier opens, before any
        // payment is attempted.
        assertNotNull("plug-in bound", DallaNex.getInstance().payService);
        Intent receipt = scanPay(till, "281234567890123456", "0.29");
        assertEquals(DallaNexResponseActivity.class.getName(), receipt.getComponent().getClassName());
        DallaNexRecord r = DataManager.getDataManager().getRzDallaNexRecord(receipt.getStringExtra("orderId"));
        assertEquals("AL", r.payType);
        // The amount keyed in as 0.29 is stored as 29, so records hold hundredths; the refund test
        // below relies on the same scale.
        assertEquals("29", r.amount);
    }

    @Test
    public void backingOutOfTheQuestionOrThePaymentLetsTheCashierPayAgain() {
        CashierActivity till = open("shop01", "st02", "pos02", "扫码支付");
        keyIn(till, "5");
        click(till, R.id.btn_OK);
        // Cancelling rather than confirming the question must not leave the OK button disabled.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling the main looper lets the dialog's cancel handling run before the button state is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(till.findViewById(R.id.btn_OK).isEnabled());
        click(till, R.id.btn_OK);
        confirm();
        // A RESULT_CANCELED with null data stands for backing out of the payment screen; the
        // cashier must re-enable OK for another try.
        shadowOf(till).receiveResult(startedForResult(till), android.app.Activity.RESULT_CANCELED, null);
        assertTrue(till.findViewById(R.id.btn_OK).isEnabled());
    }

    @Test
    public void anUnknownPaymentIsQueriedUntilSettled() {
        CashierActivity till = open("shop01", "st02", "pos02", "扫码支付");
        Intent receipt = scanPay(till, "9912345678", "3");
        assertEquals(DallaNexResponseActivity.class.getName(), receipt.getComponent().getClassName());
    }

    @Test
    public void aWeChatCodeGoesBackToTheCashier() {
        CashierActivity till = open("shop01", "st02", "pos02", "扫码支付");
        Intent receipt = scanPay(till, "134567890123456789", "5");
        DallaNexRecord r = DataManager.getDataManager().getRzDallaNexRecord(receipt.getStringExtra("orderId"));
        // The payment is also booked as the first entry of PosData's orders with method WEIXIN.
        assertEquals("WEIXIN", PosData.all("orders").get(0).optString("method"));
        // The receipt intent is the failure message, so a missing record shows which screen the
        // cashier opened instead.
        assertNotNull(receipt.toString(), r);
    }

    @Test
    public void aBankCardPaysAndItsReceiptPrintsOnThePlugin() throws Exception {
        CashierActivity till = open("shop01", "st02", "pos02", "刷卡支付");
        keyIn(till, "20");
        click(till, R.id.btn_OK);
        confirm();
        Intent pay = startedForResult(till);
        // Dialogs already shown are counted, so skip(dialogs) below looks only at dialogs shown
        // after the card screen starts.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        DallaNexCardActivity card = start(DallaNexCardActivity.class, pay);
        assertTrue("the paying dialog", org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .skip(dialogs).anyMatch(d -> d instanceof android.app.ProgressDialog));
        settlePlugin("the card payment", card::isFinishing);
        shadowOf(till).receiveResult(pay, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        Intent receipt = result(till);
        String orderId = receipt.getStringExtra("orderId");
        // The record keeps the card account the plug-in read; the card-number read later in this
        // file expects the same number.
        assertEquals("6222021234567890123", DataManager.getDataManager().getRzDallaNexRecord(orderId).account);
        DallaNexResponseActivity shown = start(DallaNexResponseActivity.class, receipt);
        click(shown, R.id.btn_print);
        // The plug-in's printer writes to this file under PosData.DEVICE_DIR, so the test waits
        // for it to exist and then looks for the order id in its text.
        File paper = new File(PosData.DEVICE_DIR, "dallanex-paper.txt");
        settlePlugin("the receipt", () -> paper.exists());
        assertTrue(new String(Files.readAllBytes(paper.toPath()), "UTF-8").contains(orderId));
    }

    @Test
    public void thePluginRefundsReadsCardsServesM1AndShopInfo() {
        configure("shop01", "st02", "pos02");
        login("alice", "123456");
        CashierActivity till = start(CashierActivity.class, new Intent().putExtra("name", "扫码支付"));
        String orderId = scanPay(till, "281234567890123456", "8").getStringExtra("orderId");

        RefundActivity refund = start(RefundActivity.class, null);
        click(refund, R.id.btn_ok);
        // With both fields empty the refund screen refuses at once with a toast and starts no
        // plug-in call.
        assertEquals("请先输入订单号和金额！", toast());
        type(refund, R.id.edit_order_id, orderId);
        // The order was paid with 8, stored as 800 in hundredths. A refund of 900 exceeds it and
        // must report onRefundFail, while 800 must succeed.
        type(refund, R.id.edit_amount, "900");
        click(refund, R.id.btn_ok);
        settlePlugin("the refused refund", () -> text(refund, R.id.info).contains("onRefundFail"));
        type(refund, R.id.edit_amount, "800");
        click(refund, R.id.btn_ok);
        settlePlugin("the refund", () -> text(refund, R.id.info).contains("onRefundSuccess"));
        // The state query for the same order id must report the refund that just succeeded.
        RefundStateQueryActivity query = start(RefundStateQueryActivity.class, null);
        type(query, R.id.edit_order_id, orderId);
        click(query, R.id.btn_ok);
        settlePlugin("the refund state", () -> text(query, R.id.info).contains("onRefundSuccess"));

        GetCardNOActivity read = start(GetCardNOActivity.class, null);
        click(read, R.id.getcardno);
        settlePlugin("the card number", () -> text(read, R.id.info).contains("6222021234567890123"));

        // an auth asked before any card search is refused, not a crash
        new com.dallanex.payplugin.handle.M1CardManager().authBlock("A", 4, "FFFFFFFFFFFF", "A1B2C3D4");
        // The search has to find the card (its id A1B2C3D4 appears in info) before the block 4
        // auth and read are tried.
        M1CardActivity m1 = start(M1CardActivity.class, null);
        click(m1, R.id.btn_search);
        type(m1, R.id.edit_block, "4");
        type(m1, R.id.edit_key, "FFFFFFFFFFFF");
        settlePlugin("the M1 card", () -> text(m1, R.id.info).contains("A1B2C3D4"));
        click(m1, R.id.btn_auth);
        click(m1, R.id.btn_read);
        settlePlugin("the block", () -> text(m1, R.id.info).contains("00000000000000000000000000000001"));

        // A one-element array lets the anonymous callback hand the result out. Both callbacks
        // store it, so the wait ends on an error too, and the merId check then decides.
        final BackShopInfo[] shop = new BackShopInfo[1];
        DallaNex.getInstance().getShopInfo(new UMShopInfoCallback() {
            public void onSuccess(BackShopInfo info) {
                shop[0] = info;
            }

            public void onError(BackShopInfo info) {
                shop[0] = info;
            }
        });
        settlePlugin("the shop", () -> shop[0] != null);
        assertEquals("898440353110001", shop[0].merId);
    }
}
