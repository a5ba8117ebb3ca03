/*
 * Runs cashier payments through LklTransactionActivity, which starts an outside payment activity
 * that LakalaTerminal answers. Stored records, member points, the records list and printing are
 * then checked. pay follows the whole chain. The cashier starts the transaction screen for a
 * result, and that screen starts the payment request. LakalaTerminal.answer builds the reply, and
 * the transaction screen's own result then goes back to the cashier. Payment tests use
 * shop01/st03/pos03 and install LakalaTerminal first; the last test leaves it out on purpose.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.content.Intent;

import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.LklPayRecord;
import com.obvolia.host.LakalaTerminal;
import com.obvolia.host.PosData;
import com.obvolia.lkl.LklPayResponseActivity;
import com.obvolia.lkl.LklTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.obvolia.bman.Pos.*;
import static com.obvolia.bman.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments through the Lakala payment app at a LAKALA station, and its printer. */
@RunWith(RobolectricTestRunner.class)
public class LakalaTest {

    /** Pays at the tile; the payment app answers (or the user cancels there). */
    private static Intent pay(CashierActivity till, String member, String amount, boolean cancel) throws Exception {
        type(till, R.id.editCardNumber, member);
        keyIn(till, amount);
        click(till, R.id.btn_OK);
        // With no member there is a question to confirm. With a member, the cashier checks it
        // first and only afterwards starts the transaction screen, hence the wait for a
        // started-for-result activity.
        if (member.isEmpty()) confirm();
        else waitUntil("the member check", () -> shadowOf(till).peekNextStartedActivityForResult() != null);
        Intent open = startedForResult(till);
        LklTransactionActivity lkl = start(LklTransactionActivity.class, open);
        Intent request = startedForResult(lkl);
        // The transaction screen must address the payment activity named by
        // LakalaTerminal.PAY_ACTIVITY.
        assertEquals(LakalaTerminal.PAY_ACTIVITY, request.getComponent().getClassName());
        // A one-element array lets answer hand back the result code along with the reply intent.
        int[] code = new int[1];
        Intent answer = LakalaTerminal.answer(request, cancel, code);
        shadowOf(lkl).receiveResult(request, code[0], answer);
        shadowOf(till).receiveResult(open, shadowOf(lkl).getResultCode(), shadowOf(lkl).getResultIntent());
        return result(till);
    }

    @Test
    public void aScanPaymentIsStoredWithItsDetailAndTheMemberIsBooked() throws Exception {
        CashierActivity till = open("shop01", "st03", "pos03", "扫码支付");
        LakalaTerminal.install();
        Intent receipt = pay(till, "M0003", "6", false);
        assertEquals(LklPayResponseActivity.class.getName(), receipt.getComponent().getClassName());
        LklPayRecord r = DataManager.getDataManager().getLklPayRecord(receipt.getStringExtra("orderId"));
        // An amount of 6 is stored as 600, in hundredths.
        assertEquals("600", r.amt);
        assertEquals("822290070111234", r.merid);
        // Paying 6 with member M0003 must leave that member with 6 points.
        assertEquals(6, member("M0003").optLong("point"));

        PayRecordsListActivity records = start(PayRecordsListActivity.class, new Intent().putExtra("name", "支付查询"));
        android.widget.ListView list = (android.widget.ListView) records.findViewById(R.id.xListView_detail);
        // One record plus two extra rows; position 0 is not a record, so the click below uses
        // position 1 for the first record.
        waitUntil("the record listed", () -> list.getAdapter().getCount() == 1 + 2);
        list.performItemClick(null, 1, 1);
        assertEquals(LklPayResponseActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        click(records, R.id.btn_pay_count);
        // The day's total is recomputed from the stored record and shown with two decimals.
        waitUntil("the day's total", () -> text(records, R.id.tv_consume).equals("消费总金额：6.00 元"));
    }

    @Test
    public void aCardPaymentPrintsOnTheTerminal() throws Exception {
        CashierActivity till = open("shop01", "st03", "pos03", "刷卡支付");
        LakalaTerminal.install();
        Intent receipt = pay(till, "", "15", false);
        String orderId = receipt.getStringExtra("orderId");
        LklPayResponseActivity shown = start(LklPayResponseActivity.class, receipt);
        click(shown, R.id.btn_print);
        // The terminal's printer writes here, and the check only needs the order id to appear in
        // the printed text.
        File paper = new File(PosData.DEVICE_DIR, "lakala-paper.txt");
        waitUntil("the print", paper::exists);
        assertTrue(new String(Files.readAllBytes(paper.toPath()), "UTF-8").contains(orderId));
    }

    @Test
    public void aCancelledPaymentIsNotBooked() throws Exception {
        CashierActivity till = open("shop01", "st03", "pos03", "扫码支付");
        LakalaTerminal.install();
        // A cancelled payment gives the cashier no follow-up screen and books no order.
        assertEquals(null, pay(till, "", "9", true));
        assertEquals(0, PosData.all("orders").size());

        // a cancel without a reason is not kept as a success, and a screen made again while the
        // payment app is open starts no second payment
        org.robolectric.android.controller.ActivityController<LklTransactionActivity> c = org.robolectric.Robolectric
                .buildActivity(LklTransactionActivity.class, new Intent().putExtra("transaction_type", "扫码支付").putExtra("amount", "1.00")).setup();
        Intent request = startedForResult(c.get());
        // Recreating the screen while the request is outstanding must not send the payment request
        // a second time.
        c.recreate();
        assertEquals(null, shadowOf(c.get()).getNextStartedActivityForResult());
        int[] code = new int[1];
        Intent answer = LakalaTerminal.answer(request, true, code);
        // With the reason extra removed from a cancel, the stored record's reason must stay null.
        answer.removeExtra("reason");
        shadowOf(c.get()).receiveResult(request, code[0], answer);
        assertEquals(null, DataManager.getDataManager().getLklPayRecord(request.getStringExtra("order_no")).reason);
    }

    @Test
    public void withoutThePaymentAppTheScreenSaysSoAndCloses() {
        // LakalaTerminal.install() is not called here, so no payment app is present.
        configure("shop01", "st03", "pos03");
        login("alice", "123456");
        LklTransactionActivity lkl = start(LklTransactionActivity.class, new Intent()
                .putExtra("transaction_type", "扫码支付").putExtra("amount", "1.00"));
        assertEquals("不是拉卡拉POS机。", toast());
        assertTrue(lkl.isFinishing());
    }
}
