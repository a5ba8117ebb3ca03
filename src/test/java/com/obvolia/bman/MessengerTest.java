/*
 * Checks the messenger screens against Peer clients that log in as other users. messengerLogin
 * waits for ECApp's engine, logs in on ECLoginActivity, and starts the ECMainActivity the login
 * screen launched. Peers send messages and record what they receive; tests poll that with heard
 * inside waitUntil, since delivery is asynchronous. Contacts, search results and sessions are read
 * back from the list adapters. One test shows the station logging into the messenger as 80000001
 * after the POS login.
 */
package com.obvolia.bman;

import android.content.Intent;
import android.widget.ListView;

import com.obvolia.ecim.ECApp;
import com.obvolia.ecim.ECChattingActivity;
import com.obvolia.ecim.ECLoginActivity;
import com.obvolia.ecim.ECMainActivity;
import com.obvolia.ecim.ECRegisterActivity;
import com.obvolia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvolia.bman.Pos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service messenger inside the POS app. */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    /** Logs in on the messenger's login screen; returns the main screen it opens. */
    static ECMainActivity messengerLogin(String account, String password) {
        Host.install();
        settle();
        // The login screen is only started once ECApp.getEcInterface() is non-null, so the login
        // click finds the engine ready.
        waitUntil("the messenger engine", () -> ECApp.getEcInterface() != null);
        ECLoginActivity login = start(ECLoginActivity.class, null);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil("the messenger login", login::isFinishing);
        // The intent the login screen started is used to build the main screen, so the main screen
        // gets the extras the login passed.
        return start(ECMainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theStationLogsInToTheQueueAndTakesAWaitingCustomer() {
        configure("shop01", "st02", "pos02");
        login("alice", "123456");
        Peer customer = Peer.login("80000002", "123456");
        // After the POS login the station logs into the messenger as 80000001 with no messenger
        // screen involved, so the test only waits for that user to appear.
        waitUntil("the station's messenger login", () -> "80000001".equals(ECApp.getInstance().getUser().m_strNumber));
        customer.acdCallAgent("");
        // The customer's queue call must reach the station and be accepted by 80000001.
        waitUntil("the call accepted", () -> customer.heard("accepted by 80000001"));
    }

    @Test
    public void aNewAccountGetsItsNumberAndAWrongPasswordIsRefused() {
        Host.install();
        settle();
        waitUntil("the messenger engine", () -> ECApp.getEcInterface() != null);
        ECRegisterActivity reg = start(ECRegisterActivity.class, null);
        type(reg, R.id.et_username, "新顾客");
        type(reg, R.id.et_mobile, "13711112222");
        type(reg, R.id.et_password, "pw1234");
        type(reg, R.id.et_password_again, "pw1234");
        click(reg, R.id.btn_register);
        waitUntil("the registration", reg::isFinishing);
        String number = ECApp.getInstance().getUser().m_strNumber;
        // A new account's number is expected to start with 800001.
        assertTrue(number.startsWith("800001"));
        ECMainActivity registered = start(ECMainActivity.class, shadowOf(reg).getNextStartedActivity());
        // A peer's welcome to the new number must create exactly one session on the registered
        // user's main screen.
        Peer.login("80000001", "123456").sendTextMessage("m-3", number, "欢迎");
        ListView sessions = (ListView) registered.findViewById(R.id.id_listview_friends);
        waitUntil("the welcome", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);

        ECLoginActivity login = start(ECLoginActivity.class, null);
        type(login, R.id.et_account, "13711112222");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The wrong password must produce the 账号或密码错误 dialog; the correct one then logs in
        // normally.
        waitUntil("the refusal", () -> "账号或密码错误".equals(dialogMessage()));
        ECMainActivity main = messengerLogin("13711112222", "pw1234");
        assertNotNull(main.findViewById(R.id.content));
    }

    @Test
    public void aTextReachesTheOtherUserAndTheirAnswerShows() {
        Peer shop = Peer.login("80000001", "123456");
        messengerLogin("80000004", "abc123");
        ECChattingActivity chat = start(ECChattingActivity.class, new Intent().putExtra("userId", "80000001"));
        type(chat, R.id.id_chat_msg, "有货吗？");
        click(chat, R.id.id_chat_send);
        // The peer records each delivered text as "text", the sender's number, then the content.
        waitUntil("the text delivered", () -> shop.heard("text 80000004 有货吗？"));
        shop.sendTextMessage("m-1", "80000004", "有的");
        ListView list = (ListView) chat.findViewById(R.id.id_chat_listView);
        // Two rows: the text just sent and the answer received; item 1 is the answer.
        waitUntil("the answer shown", () -> list.getAdapter().getCount() == 2);
        assertEquals("有的", ((com.obvolia.ecim.data.ECChatMessage) list.getAdapter().getItem(1)).m_strContent);
    }

    @Test
    public void aTextSentWhileOfflineArrivesAtTheNextLogin() {
        Peer shop = Peer.login("80000001", "123456");
        // The message is sent before 80000003 logs in, so it must be delivered at that login as a
        // single session.
        shop.sendTextMessage("m-2", "80000003", "您的订单已到");
        ECMainActivity main = messengerLogin("80000003", "abc123");
        ListView sessions = (ListView) main.findViewById(R.id.id_listview_friends);
        waitUntil("the session", () -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        // A row built with a null convertView shows the session's last message text.
        android.view.View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("您的订单已到", ((android.widget.TextView) row.findViewById(R.id.ec_id_message)).getText().toString());
    }

    private static int position(ListView list, String number) {
        // Position 0 and the last position are skipped as extra rows, not users; -1 means not yet
        // listed.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            if (number.equals(((com.obvolia.ecim.data.ECUser) list.getItemAtPosition(i)).m_strNumber)) return i;
        }
        return -1;
    }

    private static ListView shownList(ECMainActivity main, int id) {
        // Idling lets the tab switch's fragment transaction commit before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(id);
    }

    @Test
    public void contactsAreListedFromTheServerAndOpenTheChat() {
        ECMainActivity main = messengerLogin("80000004", "abc123");
        click(main, R.id.layout_tab_contacts);
        ListView contacts = shownList(main, R.id.ec_contact_list);
        ((com.obvolia.bman.xlistview.XListView) contacts).startRefresh();
        waitUntil("the contacts", () -> position(contacts, "80000001") > 0);
        int shop = position(contacts, "80000001");
        assertEquals("越秀店客服", ((com.obvolia.ecim.data.ECUser) contacts.getItemAtPosition(shop)).getDisplay());
        contacts.performItemClick(null, shop, shop);
        assertEquals("80000001", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void aScreenMadeAgainShowsOneTabAtATime() {
        messengerLogin("80000004", "abc123");
        org.robolectric.android.controller.ActivityController<ECMainActivity> c =
                org.robolectric.Robolectric.buildActivity(ECMainActivity.class).setup();
        click(c.get(), R.id.layout_tab_contacts);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreating the screen while on the contacts tab, then switching tabs, must not leave the
        // restored fragment visible beside the new one.
        c.recreate();
        click(c.get(), R.id.layout_tab_personal);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = 0;
        for (android.app.Fragment f : c.get().getFragmentManager().getFragments()) if (!f.isHidden()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void aFoundUserIsAddedAndBothBecomeContacts() {
        Peer boss = Peer.login("80000004", "abc123");
        ECMainActivity main = messengerLogin("80000003", "abc123");
        click(main, R.id.layout_tab_contacts);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main, R.id.ec_btn_gosearch);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(main, R.id.ec_search_content, "老陈");
        click(main, R.id.ec_btn_search);
        ListView found = shownList(main, R.id.ec_search_contact_list);
        // One search result plus the two extra rows, so the result is at position 1.
        waitUntil("the search", () -> found.getAdapter().getCount() == 1 + 2);
        found.performItemClick(null, 1, 1);
        // The peer must receive the add request before it replies with acceptance.
        waitUntil("the request", () -> boss.heard("add 80000003"));
        boss.replyAddContact("80000003", true, "欢迎");
        waitUntil("both contacts", () -> boss.heard("contact 80000003"));
        // After acceptance the local user data must mark 80000004 as a friend.
        com.obvolia.ecim.data.ECUser added = com.obvolia.ecim.data.ECDataManager.getUserData().getByNumber("80000004");
        assertTrue(added.m_isFriend);
    }
}
