/*
 * Checks that a reject broadcast handed to NotifiCationBr calls its InviteRejectListener exactly
 * once. The receiver is built directly and its onReceive is called by hand, so no broadcast
 * registration takes part.
 */
package com.yy.iheima.ipcoutlets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "reject" action of a chat room invitation's notification: the receiver (registered by
 * GroupCallManager.registerInviteReceiver) tells the invitation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifiCationBrTest {

    @Test
    public void rejectFromTheNotificationReachesTheInvitationScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener count calls, because a captured local
        // must be effectively final.
        final int[] rejected = new int[1];
        NotifiCationBr receiver = new NotifiCationBr(null);
        receiver.setInviteRejectListener(new NotifiCationBr.InviteRejectListener() {
            @Override
            public void onInviteRejected() {
                rejected[0]++;
            }
        });

        receiver.onReceive(app, new Intent(NotifiCationBr.ACTION_CHATROOM_INVITE_REJECT));

        assertEquals(1, rejected[0]);
    }
}
