/*
 * Checks that a friend request stored through FriendRequestUtils.insert reaches a
 * ContactSyncManager listener. A fresh manager, not a shared instance, is set up on an initialised
 * ContactDatabase. The test then polls until the manager has loaded and its last callback is not
 * empty.
 */
package com.yy.iheima.contacts.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.db.ContactDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend-request screens hear of a request as soon as it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncManagerTest {

    @Test
    public void storedRequestReachesTheListeners() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContactDatabase.init(context);
        // Needs the ContactDatabase.init above before init.
        ContactSyncManager manager = new ContactSyncManager();
        manager.init(context);
        final List<List<FriendRequest>> heard = new ArrayList<List<FriendRequest>>();
        manager.addListener(new ContactSyncManager.FriendChangeListener() {
            @Override
            public void onFriendRequestsChanged(List<FriendRequest> requests) {
                heard.add(requests);
            }
        });

        FriendRequest req = new FriendRequest();
        req.uid = 77;
        req.name = "Eve";
        req.type = 0;
        req.leaveMsg = "hi, it's Eve";
        FriendRequestUtils.insert(context, req);

        // At most 100 rounds of 20 ms, about 2 s. Each round idles the main looper so posted
        // callbacks reach the listener. The loop stops once loading is over and the last list
        // delivered is not empty.
        for (int i = 0; i < 100 && (manager.isLoading() || heard.isEmpty() || heard.get(heard.size() - 1).isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.isReady());
        FriendRequest known = manager.getFriendRequest(77);
        assertNotNull(known);
        assertEquals("hi, it's Eve", known.leaveMsg);
        // The single new request counts as one unread.
        assertEquals(1, manager.getUnreadCount());
        assertEquals(1, heard.get(heard.size() - 1).size());
    }
}
