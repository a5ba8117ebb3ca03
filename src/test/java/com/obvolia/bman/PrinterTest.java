/*
 * Exercises the printer setup screen and receipt printing against HostPrinter, which supplies the
 * printer a search finds and whose paper() returns everything printed so far. setUpPrinter runs
 * search, pick, connect and test page in that order, awaiting each step through waitUntil. A
 * receipt only prints once a printer has been saved.
 */
package com.obvolia.bman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvolia.bman.service.SettingService;
import com.obvolia.gprinter.GprinterActivity;
import com.obvolia.host.HostPrinter;
import com.obvolia.mpay.MobilePayResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.obvolia.bman.Pos.*;
import static com.obvolia.bman.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth receipt printer: setup from the parameters screen and receipts. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /** Searches, picks the printer found and prints the test page; returns the setup screen. */
    private static GprinterActivity setUpPrinter() {
        HostPrinter.newRoll();
        GprinterActivity setup = start(GprinterActivity.class, null);
        click(setup, R.id.button_search);
        waitUntil("the devices found", () -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        ListView devices = (ListView) pop.getContentView().findViewById(R.id.lv_bluetooth);
        // The first row of the found-device list must show HostPrinter's name before it is picked.
        assertEquals(HostPrinter.NAME, ((android.widget.TextView) devices.getAdapter()
                .getView(0, null, devices).findViewById(R.id.item_text)).getText().toString());
        devices.performItemClick(null, 0, 0);
        waitUntil("the connection", () -> "已连接".equals(text(setup, R.id.edit_printer_state)));
        // Once connected, the screen asks about a test page, and pressing OK puts the test-page
        // text on the paper.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the test page", () -> HostPrinter.paper().contains("打印测试页"));
        return setup;
    }

    @Test
    public void aFoundPrinterIsConnectedPrintsItsTestPageAndIsSaved() {
        configure("shop01", "st01", "pos01");
        login("alice", "123456");
        GprinterActivity setup = setUpPrinter();
        type(setup, R.id.edit_paper_width, "");
        click(setup, R.id.button_save);
        // An empty paper width is refused with a toast. With 80, the printer's name is stored and
        // a new setup screen shows both values.
        assertEquals("请输入纸张宽度", toast());
        type(setup, R.id.edit_paper_width, "80");
        click(setup, R.id.button_save);
        assertEquals(HostPrinter.NAME, SettingService.getPrinterInfo().name);
        GprinterActivity again = start(GprinterActivity.class, null);
        assertEquals(HostPrinter.NAME, text(again, R.id.edit_printer_name));
        assertEquals("80", text(again, R.id.edit_paper_width));

        // a search or a connect started again before the last one ends
        click(again, R.id.button_search);
        // Each button is pressed twice in a row, before any result, and the looper is idled only
        // afterwards.
        click(again, R.id.button_search);
        click(again, R.id.button_connect);
        click(again, R.id.button_connect);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a printer that is not around, after one that was found
        com.obvolia.bman.data.MyApp.getContext().getGprinter().getPrinterInfo().name = "GP-80";
        // Only the saved name is changed, so connecting now looks for a printer no search found
        // and ends in the no-device toast.
        click(again, R.id.button_connect);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("搜索不到蓝牙设备", toast());
    }

    @Test
    public void aReceiptIsPrintedOnThePrinter() {
        // Till.open readies a cash-payment till for the station, and the receipt intent from a
        // payment of 12 feeds the result screen.
        CashierActivity till = open("shop01", "st01", "pos01", "现金支付");
        Intent receipt = pay(till, "M0001", "12");
        MobilePayResponseActivity shown = start(MobilePayResponseActivity.class, receipt);
        click(shown, R.id.btn_print);
        // Printing before a printer is saved only shows a toast. After setUpPrinter and a save,
        // the receipt reaches the paper, found by its order id, with 12 printed as 12.00.
        assertEquals("请先设置打印机", toast());
        click(setUpPrinter(), R.id.button_save);
        click(shown, R.id.btn_print);
        String order = receipt.getStringExtra("orderId");
        waitUntil("the receipt", () -> HostPrinter.paper().contains(order));
        assertTrue(HostPrinter.paper(), HostPrinter.paper().contains("金  额：12.00"));
    }
}
