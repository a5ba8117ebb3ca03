/*
 * Shared steps for the POS and messenger tests, used through static import. waitUntil is the pump
 * the other steps rely on: it drains the shadowed messenger client and file manager queues and
 * advances the main looper until a condition holds or ten seconds pass. Screens are built with
 * start, fed with type and click, and read through text, dialogMessage and toast. configure and
 * login put a station into the state most tests begin from.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.service.SettingService;
import com.obvolia.host.Host;
import com.obvolia.host.ShadowECClient;
import com.obvolia.host.ShadowRzyFileManager;
import com.zalvatec.rzypos.RZYPosLib;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test steps on the POS as a cashier takes them. */
final class Pos {
    private Pos() {
    }

    /** Runs the main looper and the worker threads until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round advances the looper by 100 ms on its
        // own clock. The condition is only tested after a drain, so even a condition that already
        // holds costs one round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowECClient.drain();
            ShadowRzyFileManager.drain();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void settle() {
        // Startup counts as finished once the app holds its POS library object.
        waitUntil("the app to start", () -> MyApp.getRZYPosLib() != null);
    }

    /** The station's parameters as the parameter screen stores them. */
    static void configure(String appid, String station, String cashierNumber) {
        // The host is installed and the app started before any setting is written. The same three
        // values then go both to the stored settings and to the library.
        Host.install();
        settle();
        SettingService.setBusinessAppid(appid);
        SettingService.setStationName(station);
        SettingService.setCashierNumber(cashierNumber);
        RZYPosLib.SetAppid(appid);
        RZYPosLib.SetDevice(station, cashierNumber);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent becomes an empty one, and setup takes the screen through create, start and
        // resume so its views exist when the screen is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent);
        return c.setup().get();
    }

    /** Logs a cashier in on the login screen and returns the home screen it opens. */
    static MainActivity login(String user, String pwd) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_account, user);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        // A finishing login screen is the sign of success, so a refused login fails here by
        // timeout. The screen it started is then built as MainActivity from that intent.
        waitUntil("the login", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("login opened no screen", next);
        return start(MainActivity.class, next);
    }

    /** The newest screen started for a result; the older ones are dropped (the device keeps one list). */
    static Intent startedForResult(Activity a) {
        // Throws a NullPointerException when nothing was started for a result. Both queues are
        // emptied afterwards, so a later read only sees screens started after this call.
        Intent newest = shadowOf(a).getNextStartedActivityForResult().intent;
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return newest;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // buttons that do nothing.
        assertTrue("not clickable: " + v, v.performClick());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses OK on the dialog on top. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK press posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null until an alert dialog has been shown.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
