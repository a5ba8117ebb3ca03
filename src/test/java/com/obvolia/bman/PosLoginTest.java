/*
 * Covers a station's first start through to a cashier reaching the home screen, against the hosted
 * business server. Each test installs the host and waits for startup, either directly or through
 * configure. Parameter tests submit a device serial and read back what the server returned, and
 * login tests go through the login screen of a configured station.
 */
package com.obvolia.bman;

import android.content.Intent;

import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.service.SettingService;
import com.obvolia.host.Host;
import com.obvolia.host.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvolia.bman.Pos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, terminal parameters and cashier login. */
@RunWith(RobolectricTestRunner.class)
public class PosLoginTest {

    @Test
    public void firstStartAsksForTheTerminalParameters() {
        Host.install();
        // With no parameters stored yet, the login screen opened by the launch intent sends the
        // user on to the parameter screen once startup settles.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        LoginActivity login = start(LoginActivity.class, launch);
        settle();
        assertEquals(ParameterSettingActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedSerialConfiguresTheStation() {
        Host.install();
        settle();
        ParameterSettingActivity set = start(ParameterSettingActivity.class, null);
        // The serial is the only input. The server's answer stores appid shop01 and fills the name
        // fields with display names rather than codes.
        type(set, R.id.editParaNumber, "SN-ANDROID-01");
        click(set, R.id.buttonSave);
        waitUntil("the configuration", () -> "参数设置成功。".equals(toast()));
        assertEquals("shop01", SettingService.getBusinessAppid());
        assertEquals("欧博利亚便利店", text(set, R.id.editAppid));
        assertEquals("天河店", text(set, R.id.editPosStationName));
        assertEquals("pos01", text(set, R.id.editPosNumber));
    }

    @Test
    public void anUnknownSerialIsRefused() {
        Host.install();
        settle();
        ParameterSettingActivity set = start(ParameterSettingActivity.class, null);
        type(set, R.id.editParaNumber, "SN-NOBODY");
        click(set, R.id.buttonSave);
        // A serial the server doesn't know brings a failure dialog and leaves the appid setting
        // empty.
        waitUntil("the refusal", () -> "提交失败".equals(dialogMessage()));
        assertEquals("", SettingService.getBusinessAppid());
    }

    @Test
    public void aScannedSerialIsSubmitted() {
        Host.install();
        settle();
        ParameterSettingActivity set = start(ParameterSettingActivity.class, null);
        click(set, R.id.btn_scan);
        // The scan button starts the scanner for a result. The scanner is built from that intent
        // and fed a code by HostCamera, and its result code and intent are passed back by hand,
        // because screens built separately don't deliver results to each other.
        Intent scanIntent = startedForResult(set);
        ScanCaptureActivity scanner = start(ScanCaptureActivity.class, scanIntent);
        HostCamera.scan(scanner, "SN-LAKALA-01");
        waitUntil("the scan result", scanner::isFinishing);
        shadowOf(set).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitUntil("the configuration", () -> "参数设置成功。".equals(toast()));
        assertEquals("海珠店", text(set, R.id.editPosStationName));
    }

    @Test
    public void aCashierLogsInAndTheHomeScreenOpens() {
        configure("shop01", "st01", "pos01");
        MainActivity home = login("alice", "123456");
        // After login the cashier info carries the POS type and the display name of station st01.
        assertEquals("ANDROID", MyApp.getCashierInfo().m_strPosType);
        assertEquals("天河店", MyApp.getCashierInfo().m_strStationDisplay);
        assertTrue(MyApp.isValidCashierInfo());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        configure("shop01", "st01", "pos01");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "");
        // An empty password is refused at once with a toast, so nothing is awaited. A wrong
        // password needs the server's answer, so only that refusal is awaited, and the login
        // screen stays open.
        click(login, R.id.btn_login);
        assertEquals("请输入密码。", toast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        waitUntil("the refusal", () -> "认证失败".equals(dialogMessage()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRememberedPasswordIsFilledInNextTime() {
        configure("shop01", "st01", "pos01");
        LoginActivity first = start(LoginActivity.class, null);
        // Whatever the first login screen started on opening is read off, so it can't be taken for
        // the screen opened after login. The box is ticked on this screen while login() builds a
        // new one, so the test relies on the choice being kept outside the screen.
        shadowOf(first).getNextStartedActivity();
        ((android.widget.CheckBox) first.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        login("alice", "123456");
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals("alice", text(again, R.id.et_account));
        assertEquals("123456", text(again, R.id.et_password));
    }
}
