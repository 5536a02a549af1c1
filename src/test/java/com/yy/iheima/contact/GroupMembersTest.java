/*
 * Checks the order of the group member screen. Two users go straight into contacts_info, and a
 * group row is inserted through GroupProvider. GroupMemberActivity is then opened with the chat id
 * built from the group's sid and timestamp, and the test reads the list's attached children. It
 * expects four rows: the admins' heading, Zoe, an "[A]" heading and Adam.
 */
package com.yy.iheima.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.db.ContactDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.GroupProvider;

/**
 * A group's member list shows the owner under the admins' heading first and the other members
 * under their letters, each with the name the contacts table knows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        // Must come before putUser, which writes through ContactDatabase.getDatabase().
        ContactDatabase.init(app);
    }

    /**
     * Writes the name upper-cased as pinyin1, e.g. "Adam" becomes "ADAM". This matches the "[A]"
     * heading the test expects above Adam.
     */
    private void putUser(int uid, String name) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("name", name);
        v.put("pinyin1", name.toUpperCase());
        ContactDatabase.getDatabase().insert("contacts_info", null, v);
    }

    /**
     * Reads only the children currently attached to the ListView, so it depends on the list having
     * been laid out. A child whose section view is shown counts as "[section]"; any other child
     * counts as its name text.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView section = (TextView) list.getChildAt(i).findViewById(R.id.tv_contact_section);
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txt_id);
            texts.add(section.isShown() ? "[" + section.getText() + "]" : name.getText().toString());
        }
        return texts;
    }

    @Test
    public void membersListedOwnerFirst() throws Exception {
        putUser(7, "Zoe");
        putUser(9, "Adam");
        ContentValues g = new ContentValues();
        g.put("sid", 55);
        g.put("name", "Hikers");
        g.put("timestamp", 3);
        // uids, phones and flags are semicolon-terminated lists that line up by position. Uid 7
        // (Zoe) pairs with flag 262144 and uid 9 (Adam) with 0.
        g.put("uids", "7;9;");
        g.put("phones", " ; ;");
        g.put("flags", "262144;0;");
        g.put("nicknames", "{\"items\":[]}");
        app.getContentResolver().insert(GroupProvider.groupsUri, g);

        Intent intent = new Intent(app, GroupMemberActivity.class);
        // Built from the same sid 55 and timestamp 3 that were stored in the group row.
        intent.putExtra(GroupMemberActivity.EXTRA_GROUP_SID, ChatUtils.makeLong(55, 3));
        GroupMemberActivity screen = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        final ListView list = ((YYContactListView) screen.findViewById(R.id.filter_list)).getListView();
        final String admins = "[" + app.getString(R.string.chat_setting_group_admin_section) + "]";
        // Waits until exactly four children are attached: two headings and two members.
        assertTrue("the members are not listed", StartProgram.waitFor(() -> rows(list).size() == 4));
        List<String> shown = rows(list);
        assertEquals(admins, shown.get(0));
        // Compared by prefix, so extra text after the name still passes.
        assertTrue(shown.get(1).startsWith("Zoe"));
        assertEquals("[A]", shown.get(2));
        assertEquals("Adam", shown.get(3));
    }
}
