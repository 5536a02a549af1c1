/*
 * Hosts two contact pages inside a nested fragment, the way a parent page would, and checks that
 * each fills its list from the app's stores. open builds a host activity, adds ParentPage to it,
 * then adds the page to ParentPage's child manager, running each transaction at once so the page's
 * view exists when open returns. The contacts test fills the phone book and triggers the sync
 * before polling; the friends test writes a profile into RelationCache first.
 */
package com.yy.iheima.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.StartProgram;
import com.yy.iheima.calllog.KeypadSearchTest;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.fgservice.FgWorkService;
import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.R;

/**
 * The pages of the older two-page contacts tab (nothing opens them in this version, so the test
 * puts them in a parent page itself): all phone contacts with their search, and the friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPagesTest {
    /**
     * The id ParentPage gives its frame and the id open adds the page to; the two must match.
     */
    private static final int CONTAINER = 4242;

    /** The parent page the two pages live in. */
    public static class ParentPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getActivity());
            root.setId(CONTAINER);
            return root;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        // Opened after the services are bound, before any page reads contacts.
        ContactDatabase.init(app);
    }

    private Fragment open(Fragment page) {
        BaseShareActivity host = Robolectric.buildActivity(BaseShareActivity.class).setup().get();
        ParentPage parent = new ParentPage();
        // executePendingTransactions runs the commit now; without it, the parent's view and its
        // CONTAINER frame would not yet exist for the next transaction.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Uses the parent's child manager, so the page is nested under ParentPage.
        parent.getChildFragmentManager().beginTransaction().add(CONTAINER, page).commit();
        parent.getChildFragmentManager().executePendingTransactions();
        return page;
    }

    /**
     * Returns the text of the first laid-out row with a shown, non-empty name; rows without
     * tv_name are skipped, and null means none was found.
     */
    private static String firstName(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && tv.isShown() && tv.getText().length() > 0) {
                return tv.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void allContactsPageListsAndFindsPhoneContact() throws Exception {
        KeypadSearchTest.givePhoneBook(app, "Bruno", "650 555 9876");
        AllContactFragment page = (AllContactFragment) open(new AllContactFragment());
        final YYContactListView contacts = (YYContactListView) page.getView().findViewById(R.id.contact_list);
        // The app's background work copies the phone book.
        FgWorkService.triggerContactSync(app);
        // Polls with KeypadSearchTest.runWorkUntil, because the contact arrives only through the
        // sync triggered above.
        assertTrue("the contact is not listed", KeypadSearchTest.runWorkUntil(app, () -> "Bruno".equals(firstName(contacts.getListView()))));

        final YYContactListView results = (YYContactListView) page.getView().findViewById(R.id.filter_list);
        // A piece from the middle of the name, so the search must match inside names, not only at
        // their start.
        contacts.getSearchEditText().setText("run");
        assertTrue("the search finds nothing", StartProgram.waitFor(() ->
                results.isShown() && "Bruno".equals(firstName(results.getListView()))));
        // While the results are shown, the full list must be hidden.
        assertEquals(View.GONE, contacts.getVisibility());
    }

    @Test
    public void friendsPageListsFriendAndOpensRequests() throws Exception {
        // The profile of a new buddy, as the service stores it.
        AppUserInfoMap carla = new AppUserInfoMap();
        carla.infos.put("nick_name", "Carla");
        carla.infos.put("telphone", "16505550001");
        // Stored before the page opens, under uid 5001, so the friends list has this buddy to
        // show.
        RelationCache.getInstance(app).updateUserInfo(5001, carla, true, null);

        YFriendFragment page = (YFriendFragment) open(new YFriendFragment());
        final ListView list = ((YYContactListView) page.getView()
                .findViewById(R.id.main_contact_fragment_yycontactview)).getListView();
        assertTrue("the friend is not listed", StartProgram.waitFor(() -> "Carla".equals(firstName(list))));

        // Tapping the requests row must start the friend request screen.
        page.getView().findViewById(R.id.layout_request).performClick();
        Intent opened = StartProgram.nextStarted(app);
        assertNotNull("no screen opened", opened);
        assertEquals(FriendRequestActivity.class.getName(), opened.getComponent().getClassName());
    }
}
