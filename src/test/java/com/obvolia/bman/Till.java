/*
 * Drives the cashier activity from a test the way a cashier would use it. open calls configure and
 * login, then starts CashierActivity with the tile name as the "name" extra. keyIn and pay press
 * the on-screen keypad and OK. result and message then poll until either another screen starts or
 * an alert message shows. The dialog helpers find the latest alert, or the newest one that holds a
 * given view, and answer it by filling a field and pressing its positive button.
 */
package com.obvolia.bman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvolia.host.PosData;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.obvolia.bman.Pos.*;
import static org.robolectric.Shadows.shadowOf;

/** The cashier screen as a cashier works it. */
final class Till {
    /**
     * KEYS is indexed by digit value, so KEYS[7] is btn_7; keyIn depends on this order.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
            R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private Till() {
    }

    /** Logs in at the station of the serial and opens the tile. */
    static CashierActivity open(String appid, String station, String number, String tile) {
        configure(appid, station, number);
        login("alice", "123456");
        return start(CashierActivity.class, new Intent().putExtra("name", tile));
    }

    static void keyIn(CashierActivity till, String amount) {
        // '.' presses btn_dot and a digit presses KEYS[c - '0'], so "12.5" presses btn_1, btn_2,
        // btn_dot, btn_5. Any other character, such as '-', gives an index outside 0..9 and throws
        // ArrayIndexOutOfBoundsException.
        for (char c : amount.toCharArray()) click(till, c == '.' ? R.id.btn_dot : KEYS[c - '0']);
    }

    static void consumeType(CashierActivity till, int position) {
        ((Spinner) till.findViewById(R.id.SpinnerConsumeType)).setSelection(position);
        // Idling the main looper runs whatever the selection queued there, so the screen has
        // reacted before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Member, amount and OK; returns the screen the payment opens, or null when a message shows. */
    static Intent pay(CashierActivity till, String member, String amount) {
        type(till, R.id.editCardNumber, member);
        keyIn(till, amount);
        click(till, R.id.btn_OK);
        return result(till);
    }

    static Intent result(CashierActivity till) {
        // A one-element array lets the lambda store the intent, since it can only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        waitUntil("the payment", () -> {
            next[0] = shadowOf(till).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so each poll keeps it. Polling
            // stops when a screen has started, or when OK is enabled again and an alert message is
            // showing.
            return next[0] != null || (till.findViewById(R.id.btn_OK).isEnabled() && message() != null);
        });
        return next[0];
    }

    /** The message of the dialog on top, without its progress dialogs. */
    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded here. The result is null
        // when no alert exists or the latest one is hidden.
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) return null;
        CharSequence m = shadowOf(d).getMessage();
        return m == null ? null : m.toString();
    }

    static void answer(int field, String text) {
        answer(ShadowAlertDialog.getLatestAlertDialog(), field, text);
    }

    static void answer(AlertDialog d, int field, String text) {
        // Waits for the positive button to be enabled before it types, then types the text into
        // the field found in that dialog and clicks the button.
        waitUntil("the dialog's OK", () -> d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((TextView) d.findViewById(field)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The newest dialog on screen that holds the view. */
    static AlertDialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks from the end of the shown list, so the newest matching dialog wins. Only dialogs
        // that are still showing and are AlertDialogs count, and null comes back when none holds
        // the view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && d.findViewById(id) != null) return (AlertDialog) d;
        }
        return null;
    }

    static JSONObject member(String number) {
        return PosData.find("members", "number", number);
    }
}
