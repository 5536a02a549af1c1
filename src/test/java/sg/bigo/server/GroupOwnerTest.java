/*
 * Logs the app in through StubLogin, adds the accounts to be chosen as members, and keeps the
 * second account online through a TestClient so it can hear group notices. The test then drives
 * the app's own screens under Robolectric: it makes the group through GroupController, waits for
 * the server's answer to reach the local group database, and then checks the list, the settings
 * rows, the rename screen and the admin chooser in turn. Each step waits with StartProgram.waitFor
 * on the database or the views, because the server's answers arrive asynchronously.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.settings.GroupNameActivity;
import com.yy.iheima.chat.settings.GroupSettingActivity;
import com.yy.iheima.contact.GroupActivity;
import com.yy.iheima.contact.GroupMemberChooseActivity;
import com.yy.iheima.contact.YYContactListView;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.settings.StubLogin;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.protocol.groupchat.GroupOptionNotify;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.R;

/**
 * A group made from the group list with two friends: the list shows it with its maker as owner,
 * who may rename it (the members hear the new name) and make a member an admin.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupOwnerTest {
    /**
     * The uid the test takes as the logged-in app account; the owner check below looks for it in
     * the stored group's flags.
     */
    private static final int ME = 100001;
    private Application app;
    private StubServer server;
    private TestClient bob;
    private int bobUid;
    private int carolUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubLogin.logIn(app);
        // The app's group controller outlives a test: it listens again, to this test's service, as
        // it does when the service it listened to went away.
        GroupController.getInstance(app).clearReady();
        // The second account is already on the server by phone after StubLogin, and the third is
        // added here and never connects; both are needed only for their uids.
        bobUid = server.accounts.byPhone(16502530001L).uid;
        carolUid = server.accounts.add(16502530002L, "secret3").uid;
        bob = new TestClient("bob");
        // The second account must be online before the group is made, or it would miss the rename
        // notice.
        assertEquals(0, bob.await(cb -> bob.linkd.connectWithPassword2("16502530001", NetworkUtil.md5("secret2"), cb)));
    }

    @After
    public void tearDown() {
        // The client closes before the server stops, so it disconnects while the server is still
        // live.
        bob.close();
        StubLogin.stop(server);
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void groupMadeIsListedOwnedRenamedAndGetsAnAdmin() throws Exception {
        LinkedBlockingQueue<ByteBuffer> notices = bob.listen(GroupOptionNotify.URI);
        Robolectric.buildActivity(GroupActivity.class).setup();
        // The contact chooser that the list's "+" opens makes the group of the friends chosen.
        Group group = GroupController.getInstance(app).createGroup("", Arrays.asList(bobUid, carolUid));
        // Waits both for the server to give the group an id and for the local row, which is found
        // under the sid that ChatUtils derives from that id.
        assertTrue("not made", StartProgram.waitFor(() -> group.getGroupId() != 0
                && GroupDbUtils.getGroupBySid(app, ChatUtils.getGroupSid(group.getGroupId())) != null));
        final int sid = ChatUtils.getGroupSid(group.getGroupId());
        // The list fetches its groups from the server: the maker is the owner there too.
        assertTrue("no owner flag from the server", StartProgram.waitFor(() -> GroupDbUtils.getGroupBySid(app, sid).hasFlagPrivate(ME)));

        // A second list screen, built after the owner flag is stored, must show exactly the one
        // group, with the owner label on its first row.
        final ListView list = (ListView) Robolectric.buildActivity(GroupActivity.class).setup().get().findViewById(R.id.group_listview);
        assertTrue("not listed", StartProgram.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(app.getString(R.string.group_role_owner),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_group_role)).getText().toString());
        Intent open = new Intent(app, GroupSettingActivity.class).putExtra(GroupSettingActivity.EXTRA_CHAT_ID, group.getGroupId());
        ActivityController<GroupSettingActivity> settingsScreen = Robolectric.buildActivity(GroupSettingActivity.class, open).setup();
        GroupSettingActivity settings = settingsScreen.get();
        final View renameRow = settings.findViewById(R.id.lv_chat_setting_group_name);
        final View adminsRow = settings.findViewById(R.id.rl_chat_setting_group_manager);
        // The rows are waited for rather than checked at once, since they may become visible only
        // after setup returns.
        assertTrue(StartProgram.waitFor(() -> shown(renameRow) && shown(adminsRow)));

        // The rename and the admin choice are screens the settings open over themselves.
        settingsScreen.pause().stop();
        Intent name = new Intent(app, GroupNameActivity.class).putExtra("group_name", "").putExtra("group_sid", sid);
        GroupNameActivity rename = Robolectric.buildActivity(GroupNameActivity.class, name).setup().get();
        ((EditText) rename.findViewById(R.id.edit_group_name)).setText("Weekend Hikers");
        // Confirming the name sends it to the server, and the second account hears a
        // GroupOptionNotify that carries the group's sid and the new name.
        rename.findViewById(R.id.right_single_layout).performClick();
        GroupOptionNotify notice = TestClient.next(notices, new GroupOptionNotify());
        assertNotNull("bob heard of no new name", notice);
        assertEquals(sid, notice.sid);
        assertEquals("Weekend Hikers", notice.value);

        // The chooser takes the group id under the extra group_sid, while the rename screen above
        // took the sid.
        Intent choose = new Intent(app, GroupMemberChooseActivity.class).putExtra("group_sid", group.getGroupId())
                .putExtra("action_type", 1);
        GroupMemberChooseActivity chooser = Robolectric.buildActivity(GroupMemberChooseActivity.class, choose).setup().get();
        final ListView members = ((YYContactListView) chooser.findViewById(R.id.filter_list)).getListView();
        assertTrue(StartProgram.waitFor(() -> members.getChildCount() > 0));
        // Only rows laid out as children are searched; each row whose id text is the second
        // account's phone is clicked to select it.
        for (int i = 0; i < members.getChildCount(); i++) {
            if ("16502530001".equals(((TextView) members.getChildAt(i).findViewById(R.id.txt_id)).getText().toString())) {
                members.getChildAt(i).performClick();
            }
        }
        chooser.findViewById(R.id.layout_group_add_admin).performClick();
        assertTrue(StartProgram.waitFor(chooser::isFinishing));
        settingsScreen.restart().resume();
        final TextView adminCount = (TextView) settings.findViewById(R.id.txt_chat_setting_group_manager);
        // The admin must show both in the stored group and as a count of 1 in the settings text.
        assertTrue("bob is no admin", StartProgram.waitFor(() -> GroupDbUtils.getGroupBySid(app, sid).isAdmin(bobUid)
                && adminCount.getText().toString().equals(app.getString(R.string.group_setting_admin_number, 1))));
    }
}
