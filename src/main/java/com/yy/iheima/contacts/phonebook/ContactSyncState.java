/*
 * Process-wide flag for a phone-book upload in progress. It is written by the uploader and read by
 * ContactSyncManager.isSyncing.
 */
package com.yy.iheima.contacts.phonebook;

/**
 * Whether the phone book is being uploaded to the server right now (fgservice's
 * ContactSyncManager sets it around each upload; the friend-request screens show a progress
 * while it is on).
 */
public class ContactSyncState {

    /**
     * Volatile, so a value set on the upload thread is seen at once on the main thread.
     */
    private static volatile boolean syncing;

    public static void setSyncing(boolean value) {
        syncing = value;
    }

    public static boolean isSyncing() {
        return syncing;
    }
}
