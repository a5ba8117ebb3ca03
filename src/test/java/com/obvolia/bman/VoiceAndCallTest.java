/*
 * Checks voice messages, video call screens and QR contact adding against a Peer logged in as the
 * other party. Each test logs the peer in first, then logs the app user in through messengerLogin
 * and opens a screen with start. It acts on that screen and uses waitUntil until the peer's heard
 * log or a message's state shows the result. Uploads and downloads go through the folder at
 * ShadowRzyFileManager.STORE, and playback is read from ShadowSpeaker.played.
 */
package com.obvolia.bman;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvolia.ecim.ECChattingActivity;
import com.obvolia.ecim.ECMainActivity;
import com.obvolia.ecim.ECScanCaptureActivity;
import com.obvolia.ecim.ECVideoCallInCommingActivity;
import com.obvolia.ecim.ECVideoChatViewActivity;
import com.obvolia.ecim.data.ECChatMessage;
import com.obvolia.host.HostCamera;
import com.obvolia.host.ShadowRzyFileManager;
import com.obvolia.host.ShadowSpeaker;
import com.zalvatec.eclib.ECFileMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.obvolia.bman.MessengerTest.messengerLogin;
import static com.obvolia.bman.Pos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages, video call screens and adding a contact by QR code. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndCallTest {

    private static ECChattingActivity chatWith(String number) {
        return start(ECChattingActivity.class, new Intent().putExtra("userId", number));
    }

    private static void record(View hold) {
        // The down and up events are sent 1200 ms apart, both by the sleep and by their event
        // times, so the button sees a press held that long.
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SystemClock.sleep(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aHeldRecordingIsUploadedAndSentAsAVoiceMessage() throws Exception {
        Peer shop = Peer.login("80000001", "123456");
        messengerLogin("80000004", "abc123");
        ECChattingActivity chat = chatWith("80000001");
        click(chat, R.id.btn_set_mode_voice);
        View hold = chat.findViewById(R.id.id_recorder_button);
        record(hold);
        waitUntil("the voice message", () -> shop.heard("file 80000004 audio"));
        // Takes the first heard line that starts with "file" and strips everything up to its last
        // '/', leaving the id under which the upload was stored.
        String fileId = shop.heard.stream().filter(h -> h.startsWith("file")).findFirst().get().replaceAll(".*/", "");
        assertTrue(new File(ShadowRzyFileManager.STORE, fileId).length() > 6);

        // an upload that fails is marked so and sends the peer nothing
        File kept = new File(ShadowRzyFileManager.STORE.getPath() + ".kept");
        // STORE is a folder, as the next test's mkdirs and file write show. Moving it aside and
        // putting an empty regular file at its path leaves the upload nowhere to write.
        assertTrue(ShadowRzyFileManager.STORE.renameTo(kept));
        Files.write(ShadowRzyFileManager.STORE.toPath(), new byte[0]);
        try {
            record(hold);
            waitUntil("the failed upload", () -> com.obvolia.ecim.data.ECDataManager.getMsgData()
                    .findByPeerCode("C80000001", 1, 1).get(0).m_nTransferResult == 2);
        } finally {
            ShadowRzyFileManager.STORE.delete();
            kept.renameTo(ShadowRzyFileManager.STORE);
        }
        // Still exactly one file line from the first recording, which shows the second recording
        // reached the peer as nothing.
        assertEquals(1, shop.heard.stream().filter(h -> h.startsWith("file")).count());
    }

    @Test
    public void aReceivedVoiceMessageIsDownloadedAndPlaysOnATap() throws Exception {
        Peer shop = Peer.login("80000001", "123456");
        messengerLogin("80000004", "abc123");
        ECChattingActivity chat = chatWith("80000001");
        ShadowRzyFileManager.STORE.mkdirs();
        // The file is put in the store under the id the message names, and it begins with the AMR
        // header, so the download has something to fetch.
        Files.write(new File(ShadowRzyFileManager.STORE, "hello.amr").toPath(), "#!AMR\n....".getBytes());
        ECFileMessage voice = new ECFileMessage();
        voice.m_strMsgId = "v-1";
        voice.m_strMsgType = "audio";
        voice.m_strTo = "80000004";
        voice.m_strProvider = "rzyun";
        voice.m_strFileId = "hello.amr";
        voice.m_strFileName = "hello.amr";
        voice.m_lDuration = 2;
        shop.sendFileMessage(voice);
        ListView list = (ListView) chat.findViewById(R.id.id_chat_listView);
        // The wait needs both a single row and that row's m_nTransferResult set to 1.
        waitUntil("the voice downloaded", () -> list.getAdapter().getCount() == 1
                && ((ECChatMessage) list.getAdapter().getItem(0)).m_nTransferResult == 1);
        ECChatMessage msg = (ECChatMessage) list.getAdapter().getItem(0);
        assertTrue(new File(msg.getLocalFile()).isFile());
        // Cleared first so that only what this tap plays is checked.
        ShadowSpeaker.played.clear();
        list.getAdapter().getView(0, null, list).performClick();
        // The played entry is compared as a Robolectric DataSource built from the same local path.
        assertTrue(ShadowSpeaker.played.contains(org.robolectric.shadows.util.DataSource.toDataSource(msg.getLocalFile())));
    }

    @Test
    public void aCallOpensTheCallScreenAndHangingUpEndsIt() {
        Peer shop = Peer.login("80000001", "123456");
        messengerLogin("80000004", "abc123");
        ECChattingActivity chat = chatWith("80000001");
        click(chat, R.id.id_chat_video_call);
        // peek leaves the intent in place, and the get on the next line then takes it.
        waitUntil("the call", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(ECVideoChatViewActivity.class.getName(), call.getComponent().getClassName());
        ECVideoChatViewActivity screen = start(ECVideoChatViewActivity.class, call);
        // The channel name is read from the call screen's intent, so the peer must have heard the
        // same channel.
        assertTrue(shop.heard("call " + call.getStringExtra("strChannelName")));
        click(screen, R.id.ec_video_hangup);
        waitUntil("the call ended", () -> shop.heard("end "));
    }

    @Test
    public void anIncomingCallCanBeRefused() {
        Peer shop = Peer.login("80000001", "123456");
        messengerLogin("80000004", "abc123");
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        shop.createCall("80000004");
        waitUntil("the ringing", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(app()).getNextStartedActivity();
        assertEquals(ECVideoCallInCommingActivity.class.getName(), ringing.getComponent().getClassName());
        ECVideoCallInCommingActivity screen = start(ECVideoCallInCommingActivity.class, ringing);
        assertEquals("80000001 邀请您视频通话", text(screen, R.id.ec_video_peer));
        click(screen, R.id.ec_video_refuse);
        waitUntil("the call left", () -> shop.heard("end "));
    }

    @Test
    public void aScannedContactCodeAsksToAddThatUser() {
        Peer boss = Peer.login("80000004", "abc123");
        ECMainActivity main = messengerLogin("80000003", "abc123");
        click(main, R.id.btn_scan);
        Intent scan = startedForResult(main);
        assertEquals(ECScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        ECScanCaptureActivity scanner = start(ECScanCaptureActivity.class, scan);
        // The scanned text has ';'-separated fields, with the number to add, 80000004, in the
        // third place.
        HostCamera.scan(scanner, "CC;店长老陈;80000004;x");
        waitUntil("the scan result", scanner::isFinishing);
        // The scanner's result code and intent are handed to the main screen by hand; the test
        // does not wait for that result to be returned on its own.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The request passes if the scanned user's peer hears an add from 80000003.
        waitUntil("the request", () -> boss.heard("add 80000003"));
    }
}
