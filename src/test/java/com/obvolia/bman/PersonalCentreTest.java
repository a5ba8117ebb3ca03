/*
 * Drives the messenger's personal tab end to end under Robolectric. Each test logs in, opens a tab
 * row by its list position and checks what is stored, shown, toasted or started; the positions
 * used are 0 account, 1 chat background, 2 push settings, 4 share and 5 about. Robolectric only
 * records started screens and services, so the tests build them by hand from the recorded intents.
 * Background work is pumped through Pos.waitUntil or by idling the main looper. One test changes
 * the server's static latest version and restores it in a finally block, so later tests see the
 * default.
 */
package com.obvolia.bman;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.push.CustomActivity;
import com.garvivel.services.UpgradeService;
import com.obvolia.ecim.ECAboutUsActivity;
import com.obvolia.ecim.ECAccountManageActivity;
import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.ECFeedbackActivity;
import com.obvolia.ecim.ECMainActivity;
import com.obvolia.ecim.ECVersionActivity;
import com.obvolia.ecim.service.ECSettingService;
import com.obvolia.host.BusinessServer;
import com.obvolia.host.ShareApps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.obvolia.bman.MessengerTest.messengerLogin;
import static com.obvolia.bman.Pos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab: account, push settings, feedback, share, version check and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * Switches to the personal tab and clicks the row at position item, passing the position as
     * the row id too. Idling after each step lets the tab's list appear and the click's handlers
     * run before the caller reads the started screen.
     */
    private static void pick(ECMainActivity main, int item) {
        click(main, R.id.layout_tab_personal);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(null, item, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** About → upgrade → the version check, which logs in to the web server. */
    private static ECVersionActivity checkVersion(ECMainActivity main) {
        // Position 5 opens the about screen, whose version label must read v3.7.1 before the
        // upgrade button is pressed.
        pick(main, 5);
        ECAboutUsActivity about = start(ECAboutUsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("v3.7.1", text(about, R.id.aboutVerinfo));
        click(about, R.id.buttonUpgrade);
        return start(ECVersionActivity.class, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsDownloadedAndTheSameVersionSaysSo() throws Exception {
        // The version check needs the station's messenger login, which shows as login status 0, so
        // the test waits for it before opening the main screen.
        configure("shop01", "st02", "pos02");
        login("alice", "123456");
        waitUntil("the station's messenger login", () -> ECApp.getInstance().getLoginStatus() == 0);
        ECVersionActivity version = checkVersion(start(ECMainActivity.class, null));
        // The server offers version 20 by default, so the check ends in the new-version offer, and
        // confirming it starts the download service.
        waitUntil("the offer", () -> "发现新版本,建议立即更新使用.".equals(dialogMessage()));
        confirm();
        Intent download = shadowOf(version).getNextStartedService();
        // Other services may have been started first, so recorded starts are skipped until one
        // names UpgradeService.
        while (download.getComponent() == null || !UpgradeService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(version).getNextStartedService();
        }
        assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("destinationDir").endsWith("/upgrade"));
        // The start is only recorded, so the service is built from that intent and its command is
        // run by hand with start id 1.
        Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
        File apk = new File(download.getStringExtra("destinationDir"), download.getStringExtra("destinationFileName"));
        waitUntil("the download", () -> "下载成功！".equals(toast()));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(android.net.Uri.fromFile(apk), install.getData());
        // The downloaded package reports version code 20, the same number the server offered.
        assertEquals(20, app().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);
        // a restart after the process was killed brings no intent
        Robolectric.buildService(UpgradeService.class).create().get().onStartCommand(null, 0, 2);

        // latestVersion is a shared static. With 19 the installed version is already the newest,
        // so the check says so, and the finally block puts 20 back for the other tests.
        BusinessServer.latestVersion = 19;
        try {
            click(version, R.id.buttonUpgrade);
            waitUntil("the answer", () -> "您已经是最新版本！".equals(dialogMessage()));
        } finally {
            BusinessServer.latestVersion = 20;
        }
    }

    @Test
    public void theAccountShowsTheUserAndChangesItsPasswordOnlyWithTheOldOne() {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        ECVersionActivity version = checkVersion(main);
        // Waiting for the offer dialog makes sure the version check's web login has finished
        // before the account screen is used.
        waitUntil("the web login", () -> dialogMessage() != null && dialogMessage().startsWith("发现新版本"));
        pick(main, 0);
        ECAccountManageActivity account = start(ECAccountManageActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("80000004", text(account, R.id.tv_name));
        // The stored sex is checked right after the third click on the modify button, with female
        // picked just before that click.
        account.findViewById(R.id.btn_modify).performClick();
        account.findViewById(R.id.btn_modify).performClick();
        account.findViewById(R.id.rb_female).performClick();
        account.findViewById(R.id.btn_modify).performClick();
        assertEquals("女", ECSettingService.getUsersex());
        account.findViewById(R.id.btn_modify).performClick();
        // A wrong old password is refused with a toast. The dialog is then opened again with the
        // right old password, abc123, after which new123 is stored.
        click(account, R.id.layoutChangePwd);
        android.app.AlertDialog change = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        type3(change, "nope", "new123");
        assertEquals("旧密码输入不正确", toast());
        click(account, R.id.layoutChangePwd);
        type3(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), "abc123", "new123");
        assertEquals("new123", ECSettingService.getPassword());
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndKept() throws Exception {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        pick(main, 0);
        ECAccountManageActivity account = start(ECAccountManageActivity.class, shadowOf(main).getNextStartedActivity());
        // The edit mark opens a chooser dialog, and its first row starts the gallery request.
        click(account, R.id.ib_edit_mark);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // Two screens are asked for in turn, the picker and then the cropper. Each time PhotoApps
        // answers the requested intent, returning the data and putting the result code in code[0],
        // and the answer is handed back to the account screen.
        for (int step = 0; step < 2; step++) {
            Intent asked = startedForResult(account);
            int[] code = new int[1];
            Intent answer = com.obvolia.host.PhotoApps.answer(asked, code);
            shadowOf(account).receiveResult(asked, code[0], answer);
        }
        // The kept avatar is read back from the stored head path and must be a 250 by 250 bitmap.
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeFile(ECSettingService.getUserHeadPath());
        assertEquals(250, kept.getWidth());
        assertEquals(250, kept.getHeight());
    }

    /**
     * Fills in the old password and the same new password twice, presses OK and idles, so the
     * dialog's handler has run before the caller checks a toast or the settings.
     */
    private static void type3(android.app.AlertDialog d, String old, String fresh) {
        ((android.widget.EditText) d.findViewById(R.id.et_Pwd_old)).setText(old);
        ((android.widget.EditText) d.findViewById(R.id.et_Pwd_first)).setText(fresh);
        ((android.widget.EditText) d.findViewById(R.id.et_Pwd_second)).setText(fresh);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenChatBackgroundStays() {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        pick(main, 1);
        // Row 2 of the background dialog is chosen. A fresh main screen must show user_diy_bg2
        // behind its content, so the choice outlives the screen that made it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        ECMainActivity again = start(ECMainActivity.class, null);
        assertEquals(R.drawable.user_diy_bg2,
                shadowOf(again.findViewById(R.id.content).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withPushTurnedOffAPushMessageMakesNoNotification() {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        pick(main, 2);
        Dialog push = ShadowDialog.getLatestDialog();
        ((CheckBox) push.findViewById(R.id.ec_push_enabled)).setChecked(false);
        push.findViewById(R.id.ec_push_ok).performClick();
        // The broadcast is limited to the app's own package. The same message in
        // aPushMessageIsKeptNotifiedAndOpens produces one notification, so the zero here comes
        // from the switch turned off above.
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
                .putExtra("message_string", "今日特价：咖啡半价"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        messengerLogin("80000004", "abc123");
        ECFeedbackActivity feedback = start(ECFeedbackActivity.class, null);
        type(feedback, R.id.feedback_content_edit, "扫码枪偶尔失灵");
        type(feedback, R.id.feedback_contact_edit, "13700000003");
        click(feedback, R.id.submit_button);
        // Submitting finishes the screen. The conversation is also written to a JSON file in the
        // app's files directory, and the test checks its first user entry and its contact.
        waitUntil("the thanks", feedback::isFinishing);
        assertEquals("感谢您反馈的意见，我们将因您更完善！", toast());
        JSONObject kept = new JSONObject(new String(Files.readAllBytes(
                new File(app().getFilesDir(), "umeng_fb_conversation.json").toPath()), "UTF-8"));
        assertEquals("扫码枪偶尔失灵", kept.getJSONArray("user").getJSONObject(0).getString("content"));
        assertEquals("13700000003", kept.getJSONObject("contact").getString("plain"));
    }

    @Test
    public void sharingReachesWeiboAndWeixin() {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        // The share dialog is opened twice, choosing row 0 and then row 2. The first intent on
        // each ShareApps list is checked: title and thumbnail on one, scene 1 on the other.
        pick(main, 4);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        pick(main, 4);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("我在用掌上城市手机客户端", ShareApps.weibo.get(0).getStringExtra("title"));
        org.junit.Assert.assertNotNull(ShareApps.weibo.get(0).getParcelableExtra("thumbImage"));
        assertEquals(1, ShareApps.weixin.get(0).getIntExtra("scene", -1));
    }

    @Test
    public void aPushMessageIsKeptNotifiedAndOpens() {
        messengerLogin("80000004", "abc123");
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
                .putExtra("message_string", "今日特价：咖啡半价"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // One notification is posted. The intent saved in its pending intent opens CustomActivity,
        // which shows the message text.
        assertEquals(1, shadowOf(nm).size());
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("今日特价：咖啡半价", ((android.widget.TextView) start(CustomActivity.class, tapped)
                .findViewById(R.id.content)).getText().toString());
        // A notification-click broadcast carries a title and content. Started screens are then
        // read off until CustomActivity turns up, and the loop stops on null if none is left.
        app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app().getPackageName())
                .putExtra("notification_title", "特价").putExtra("notification_content", "咖啡半价"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(app()).getNextStartedActivity();
        while (open != null && !CustomActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(app()).getNextStartedActivity();
        }
        CustomActivity shown = start(CustomActivity.class, open);
        assertEquals("特价", ((android.widget.TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("咖啡半价", ((android.widget.TextView) shown.findViewById(R.id.content)).getText().toString());
    }
}
