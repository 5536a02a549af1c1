/*
 * Runs the app's friend screens against a StubServer with three accounts. The app is logged in as
 * the first, Bruno is a TestClient on the second, and the third is the stranger. setUp starts the
 * server, binds the app, gives it a US phone book and reaches the main tabs, then logs Bruno in
 * and names him. Tests then act on real screens and wait for server answers with
 * StartProgram.waitFor. They read lists by building each row through the adapter. tearDown closes
 * Bruno, waits for his link to drop, then stops the server and clears the properties and the
 * account state.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.StartProgram;
import com.yy.iheima.calllog.KeypadSearchTest;
import com.yy.iheima.chat.call.P2pCallActivity;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.EditRemarkActivity;
import com.yy.iheima.contact.FriendRequestActivity;
import com.yy.iheima.contact.PhoneBookContactInfoActivity;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.contact.YFriendsActivity;
import com.yy.iheima.contact.YYContactListView;
import com.yy.iheima.contact.add.AddFriendSearchActivity;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.fgservice.CallLogCopyTest;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.settings.AddBlacklistActivity;
import com.yy.iheima.settings.BlacklistActivity;
import com.yy.iheima.settings.ProfileSettingActivity;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.widget.keypad.T9PanelView;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.friend.PCS_AddMeOpReq;
import com.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.R;

/**
 * The app's friend jobs against a second account of the stand-in (Bruno, 16505559876, driven as
 * a client of its own): a friend request to a user found by search, accepting Bruno's request,
 * calling a friend's number, the copied phone call log, a friend's remark and blocking a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFriendsTest {
    /**
     * The three uids pair, in order, with the three accounts listed in setUp's
     * stub.server.accounts.
     */
    private static final int MY_UID = 100001;
    private static final int BRUNO_UID = 100002;
    private static final int STRANGER_UID = 100003;
    private Application app;
    private StubServer server;
    private FragmentTabs tabs;
    private TestClient bruno;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must be set before the server starts, since it lists the accounts the server will
        // accept.
        System.setProperty("stub.server.accounts", KeypadSearchTest.PHONE + ":secret1,16505559876:secret2,16505550999:secret3");
        server = StubServer.start();
        // Set before bindServices, so the app's lbs lookup reaches this server.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        // US is chosen so numbers like 6505559876 match the phone book's "650 555 9876" form used
        // below.
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        KeypadSearchTest.givePhoneBook(app);
        tabs = KeypadSearchTest.logInToMainScreen(app);
        bruno = new TestClient("bruno");
        // Bruno logs in with the md5 of his password. 0 means the connect succeeded.
        assertEquals(0, bruno.await(cb -> bruno.linkd.connectWithPassword2("16505559876", NetworkUtil.md5("secret2"), cb)));
        // Gives Bruno the nickname that searches, rows and block() look for.
        assertEquals(0, bruno.await(cb -> new UserInfoManager(bruno.context, bruno.config, bruno.linkd)
                .updateUserInfo(new String[]{"nick_name"}, new String[]{"Bruno"}, cb)));
    }

    @After
    public void tearDown() throws Exception {
        bruno.close();
        // Waits for Bruno's link to drop before the server stops under it.
        StartProgram.waitFor(() -> !bruno.linkd.isConnected());
        KeypadSearchTest.stopServer(server);
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    /**
     * Fails with a message on a null intent instead of throwing. It checks the intent targets the
     * expected screen, then builds that screen from the intent, so its extras reach it.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of the list's rows (the view each would show), in order. */
    private static String rows(ListView list, int textId) {
        // Each row is built fresh with a null convertView. Only visible TextViews count, each
        // followed by a newline: rows "A" and "B" give "A\nB\n", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (tv != null && tv.getVisibility() == View.VISIBLE) {
                sb.append(tv.getText()).append('\n');
            }
        }
        return sb.toString();
    }

    private static boolean progressShown() {
        // Only the latest dialog is checked, so any newer dialog of another type makes this false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    /** Bruno asks the app's user to be friends; the app's user accepts on the friend requests screen. */
    private FriendRequestActivity acceptBrunosRequest(LinkedBlockingQueue<ByteBuffer> answers) throws Exception {
        // Sent from Bruno's own client, so the app gets it as a server push.
        PCS_AddBuddyInfoReq ask = new PCS_AddBuddyInfoReq();
        ask.uid = BRUNO_UID;
        ask.peerUid = MY_UID;
        ask.seqId = 7;
        // As the app's callers fill it: the name Bruno knows the user by, and his message.
        ask.reason = "me";
        ask.nickName = "it's Bruno";
        bruno.send(PCS_AddBuddyInfoReq.URI, ask);
        // The screen polls until Bruno's message is listed. Then the accept button of row 0 is
        // clicked, so his request must be the first row.
        FriendRequestActivity screen = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.friend_request_lv);
        assertTrue("the request is not listed", StartProgram.waitFor(() -> rows(list, R.id.tv_request).contains("it's Bruno")));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_accept).performClick();
        PCS_AddBuddyRes answer = TestClient.next(answers, new PCS_AddBuddyRes());
        assertNotNull("Bruno got no answer", answer);
        assertEquals(ENUM_ADD_BUDDY_OP.ACCEPT, answer.op);
        return screen;
    }

    @Test
    public void requestGoesToTheUserFoundBySearch() throws Exception {
        // Opened before the search, so Bruno's incoming request is queued.
        LinkedBlockingQueue<ByteBuffer> asked = bruno.listen(PCS_AddMeReq.URI);
        AddFriendSearchActivity search = Robolectric.buildActivity(AddFriendSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText("6505559876");
        search.findViewById(R.id.btn_search).performClick();
        // The search result opens Bruno's profile page. Its intent is kept so the page can be
        // opened again later.
        Intent found = StartProgram.nextStarted(app);
        PhoneBookContactInfoActivity page = open(found, PhoneBookContactInfoActivity.class);
        View add = page.findViewById(R.id.btn_invite);
        // The add button shows only once the profile has loaded, hence the wait.
        assertTrue("no add button", StartProgram.waitFor(add::isShown));
        add.performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.et_dialog_input)).setText("hi Bruno");
        message.findViewById(R.id.btn_positive).performClick();

        PCS_AddMeReq got = TestClient.next(asked, new PCS_AddMeReq());
        assertNotNull("Bruno got no request", got);
        // The request names the app's own uid as its sender, and its reason bytes are the typed
        // message.
        assertEquals(MY_UID, got.peerUid);
        assertEquals("hi Bruno", new String(got.reason));

        // Until Bruno answers, the request waits and he is no friend; his page opens again.
        assertTrue("the server's ack is not heard", StartProgram.waitFor(() ->
                FriendRequestUtils.getByUid(app, BRUNO_UID) != null || ContactInfoUtils.isFriend(app, BRUNO_UID)));
        assertFalse("a friend before answering", ContactInfoUtils.isFriend(app, BRUNO_UID));
        // Reopening the page must work while the request is still open.
        open(found, PhoneBookContactInfoActivity.class);
        // Bruno accepts from his own client, which must make the app's user his friend.
        PCS_AddMeOpReq accept = new PCS_AddMeOpReq();
        accept.uid = BRUNO_UID;
        accept.peerUid = MY_UID;
        accept.op = ENUM_ADD_BUDDY_OP.ACCEPT;
        bruno.send(PCS_AddMeOpReq.URI, accept);
        assertTrue("not a friend once accepted", StartProgram.waitFor(() -> ContactInfoUtils.isFriend(app, BRUNO_UID)));
    }

    @Test
    public void acceptedRequestMakesFriendsOnBothSides() throws Exception {
        LinkedBlockingQueue<ByteBuffer> answers = bruno.listen(PCS_AddBuddyRes.URI);
        FriendRequestActivity screen = acceptBrunosRequest(answers);
        ListView list = (ListView) screen.findViewById(R.id.friend_request_lv);
        // The row counts as done only after the progress dialog is gone and its handled text reads
        // accepted.
        assertTrue("the request is not shown accepted", StartProgram.waitFor(() -> !progressShown()
                && rows(list, R.id.tv_hasHandle).contains(app.getString(R.string.friendrequest_has_accepted))));

        YFriendsActivity friends = Robolectric.buildActivity(YFriendsActivity.class).setup().get();
        ListView friendList = ((YYContactListView) friends.findViewById(R.id.main_contact_fragment_yycontactview)).getListView();
        assertTrue("Bruno is not among the friends", StartProgram.waitFor(() -> rows(friendList, R.id.tv_name).contains("Bruno")));
    }

    @Test
    public void friendsNumberIsCalledForFree() throws Exception {
        acceptBrunosRequest(bruno.listen(PCS_AddBuddyRes.URI));
        tabs.selectTab(FragmentTabs.TAB_KEYPAD);
        T9PanelView pad = (T9PanelView) tabs.findViewById(R.id.t9pannel);
        // The dial is only free once the app knows Bruno's number as a friend's, hence the wait
        // before typing it.
        assertTrue("Bruno is no friend yet", StartProgram.waitFor(() -> ContactManager.getInstance().isFriend("650 555 9876")));
        for (char c : "6505559876".toCharArray()) {
            pad.pressKey(c);
        }
        pad.findViewById(R.id.btn_t9_dial).performClick();

        Intent call = StartProgram.nextStarted(app);
        assertNotNull("no call started", call);
        assertEquals(P2pCallActivity.class.getName(), call.getComponent().getClassName());
        // No VoIP phone extra means an app-to-app call, not a paid call to the number. Its chat id
        // must be Bruno's uid.
        assertNull("a paid call to the number", call.getStringExtra("extra_callvoipphone"));
        assertEquals(BRUNO_UID, call.getLongExtra("extra_chat_id", 0));
    }

    /** The row of the list whose name starts with name, as the list would show it; null when none. */
    private static View rowNamed(ListView list, String name) {
        // Returns the first row whose visible name starts with name, built fresh through the
        // adapter.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.tv_name);
            if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().toString().startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    private static View buttonLabelled(View v, String label) {
        // Depth-first search for the first Button whose text equals label exactly. A view that is
        // not a ViewGroup ends the loop at once, and null comes back when nothing matches.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = buttonLabelled(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void copiedCallLogListsCallsOfFriendAndStranger() throws Exception {
        acceptBrunosRequest(bruno.listen(PCS_AddBuddyRes.URI));
        assertTrue("Bruno is no friend yet", StartProgram.waitFor(() -> ContactManager.getInstance().isFriend("650 555 9876")));
        long hourAgo = System.currentTimeMillis() - 3600000L;
        // The call list is static and shared, so it is cleared before this test's two calls are
        // added.
        CallLogCopyTest.PhoneCallLog.calls.clear();
        // Bruno's call an hour ago and a stranger's a minute later, in the order of the provider's
        // columns.
        CallLogCopyTest.PhoneCallLog.calls.add(new Object[] {51, "+16505559876", hourAgo, 30, CallLog.Calls.INCOMING_TYPE, 0, 1});
        CallLogCopyTest.PhoneCallLog.calls.add(new Object[] {52, "+16505550123", hourAgo + 60000, 0, CallLog.Calls.MISSED_TYPE, 1, 0});
        // Registers the provider under the CallLog authority, so the app's copy of the phone calls
        // reads these rows.
        Robolectric.setupContentProvider(CallLogCopyTest.PhoneCallLog.class, CallLog.AUTHORITY);
        // Opening the keypad tab has the app's background work copy the phone's calls.
        tabs.selectTab(FragmentTabs.TAB_KEYPAD);
        ListView calls = (ListView) tabs.findViewById(R.id.listView_calllog);
        // A stranger's row shows the number (and the count of unread calls).
        String number = "6505550123";
        assertTrue("the copied calls are not listed", KeypadSearchTest.runWorkUntil(app, () ->
                rowNamed(calls, "Bruno") != null && rowNamed(calls, number) != null));

        // The row's delete action (uncovered by a swipe).
        buttonLabelled(rowNamed(calls, number), app.getString(R.string.menu_contact_delete)).performClick();
        assertTrue("the call was not deleted", StartProgram.waitFor(() -> rowNamed(calls, number) == null));
        // Deleting the stranger's call must leave Bruno's row in place.
        assertNotNull(rowNamed(calls, "Bruno"));
    }

    @Test
    public void friendsRemarkIsKeptAndShown() throws Exception {
        FriendRequestActivity requests = acceptBrunosRequest(bruno.listen(PCS_AddBuddyRes.URI));
        assertTrue("Bruno is no friend yet", StartProgram.waitFor(() -> ContactManager.getInstance().isFriend("650 555 9876")));
        ContactNavigator.openContactByUid(tabs, BRUNO_UID);
        PhoneBookContactInfoActivity page = open(StartProgram.nextStarted(app), PhoneBookContactInfoActivity.class);
        // Opens the page's menu. The looper must run before the menu dialog can be found.
        page.findViewById(R.id.right_mutil_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_editremark).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        EditRemarkActivity editor = open(edit, EditRemarkActivity.class);
        ((EditText) editor.findViewById(R.id.et_input)).setText("Bobby from work");
        editor.findViewById(R.id.right_single_layout).performClick();
        // Saving finishes the editor. Its result code and intent are then handed to the page by
        // hand, as the system would.
        assertTrue(editor.isFinishing());
        shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertTrue("the remark is not kept", StartProgram.waitFor(() ->
                "Bobby from work".equals(ContactInfoUtils.getContactInfo(app, BRUNO_UID).remark)));
        assertEquals("Bobby from work", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        // With the handled request deleted (and the requests' chat with it) there is no chat at
        // all; sending Bruno on from his page, the share screen still lists him, the friend.
        ListView asked = (ListView) requests.findViewById(R.id.friend_request_lv);
        // The request row must already be laid out, because getChildAt reads views on screen, not
        // the adapter.
        asked.getChildAt(0).performLongClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_sheet_items)).getChildAt(0).performClick();
        page.findViewById(R.id.right_mutil_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendcontactinfo).performClick();
        // The share screen's list reuses the list_blacklist id, so rows are read from it by
        // txt_id.
        ListView targets = (ListView) StartProgram.openNext(app, ShareContactActivity.class).findViewById(R.id.list_blacklist);
        assertTrue("the friend is not listed to share with", StartProgram.waitFor(() ->
                rows(targets, R.id.txt_id).contains("Bobby from work")));
    }

    /** Blocks Bruno on the screen that adds a user found by account to the blacklist. */
    private void blockBruno() throws Exception {
        block("16505559876", "Bruno");
    }

    /**
     * Searches by phone through the keyboard's search action and waits for the result name. For
     * the stranger that name is his phone. It confirms the add, and the screen finishing shows the
     * server took the block.
     */
    private void block(String phone, String name) throws Exception {
        AddBlacklistActivity add = Robolectric.buildActivity(AddBlacklistActivity.class).setup().get();
        EditText account = (EditText) add.findViewById(R.id.et_search_account);
        account.setText(phone);
        account.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView found = (TextView) add.findViewById(R.id.tv_result_name);
        assertTrue(name + " is not found", StartProgram.waitFor(() -> found.isShown() && name.contentEquals(found.getText())));
        add.findViewById(R.id.btn_add_blacklist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue("the block did not go through", StartProgram.waitFor(add::isFinishing));
    }

    @Test
    public void blockedUserIsListedInTheBlacklist() throws Exception {
        blockBruno();
        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        ListView list = (ListView) blacklist.findViewById(R.id.list_blacklist);
        assertFalse(blacklist.findViewById(R.id.blacklist_empty).isShown());
        // Entries begin at position 1: position 0 shows no txt_id text, as the exact string
        // checked at the end of friendsAreRestoredAtLogin shows.
        assertTrue(rows(list, R.id.txt_id).contains("16505559876"));

        // Unblocked, Bruno stays off the list when it is opened again.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_blacklist_remove).performClick();
        assertTrue("the unblock did not go through", StartProgram.waitFor(() -> !rows(list, R.id.txt_id).contains("16505559876")));
        // A fresh screen reads the list again, so this shows the unblock was kept, not only
        // hidden.
        BlacklistActivity again = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.blacklist_empty).isShown());
        assertFalse(ContactInfoUtils.isBlocked(app, BRUNO_UID));
    }

    /**
     * Logged out and in again, the app has its friends and blacklist back from the server, a
     * blocked stranger (no friend, not in the phone book) too, who can then be unblocked.
     */
    @Test
    public void friendsAreRestoredAtLogin() throws Exception {
        acceptBrunosRequest(bruno.listen(PCS_AddBuddyRes.URI));
        assertTrue("Bruno is no friend yet", StartProgram.waitFor(() -> ContactInfoUtils.isFriend(app, BRUNO_UID)));
        blockBruno();
        // The stranger has no nickname, so the search shows his phone as his name.
        block("16505550999", "16505550999");
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        profile.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ReloginActivity relogin = open(StartProgram.nextStarted(app), ReloginActivity.class);
        // After logout the friend is gone locally, so his return below must come from the server.
        assertFalse(ContactInfoUtils.isFriend(app, BRUNO_UID));
        ((EditText) relogin.findViewById(R.id.et_pw)).setText("secret1");
        relogin.findViewById(R.id.btn_login).performClick();

        assertTrue("Bruno is no blocked friend again", StartProgram.waitFor(() ->
                ContactInfoUtils.isFriend(app, BRUNO_UID) && ContactInfoUtils.isBlocked(app, BRUNO_UID)));
        YFriendsActivity friends = Robolectric.buildActivity(YFriendsActivity.class).setup().get();
        ListView friendList = ((YYContactListView) friends.findViewById(R.id.main_contact_fragment_yycontactview)).getListView();
        assertTrue("Bruno is not among the friends", rows(friendList, R.id.tv_name).contains("Bruno"));
        assertTrue("the stranger's profile is not back", StartProgram.waitFor(() ->
                ContactInfoUtils.getContactInfo(app, STRANGER_UID) != null && "16505550999".equals(ContactInfoUtils.getContactInfo(app, STRANGER_UID).name)));
        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        ListView list = (ListView) blacklist.findViewById(R.id.list_blacklist);
        // Both blocked numbers, in the order they were blocked, shown with a plus sign. Position 0
        // adds nothing.
        assertEquals("+16505559876\n+16505550999\n", rows(list, R.id.txt_id));
        // Position 2 is the second entry, the stranger.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_blacklist_remove).performClick();
        assertTrue("the unblock did not go through", StartProgram.waitFor(() -> !rows(list, R.id.txt_id).contains("16505550999")));
        assertFalse(ContactInfoUtils.isBlocked(app, STRANGER_UID));
        BlacklistActivity again = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // Only Bruno stays blocked once the list is read again.
        assertEquals("+16505559876\n", rows((ListView) again.findViewById(R.id.list_blacklist), R.id.txt_id));
    }
}
