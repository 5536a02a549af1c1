/*
 * Uploads the phone numbers of the device contacts to the server, either all at once in batches of
 * 200 or as the numbers added and removed since the last stored SyncRecord. fullUpdate and
 * deltaUpdate block their caller on CountDownLatches until the service callbacks count down or a
 * timeout passes, and they mark ContactSyncState as syncing meanwhile. Delta runs are posted on
 * MainHandler through one shared DeltaSyncRunnable, which hands the work on to FgWorkService; each
 * post first removes the runnable, so at most one run is pending. The SYSCONTACT file in the files
 * directory marks the contacts as changed: DirtyChecker reacts to it and deltaUpdate deletes it.
 */
package com.yy.iheima.fgservice;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SyncRecord;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncState;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.ContactLoader;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactSyncManager {
    private static final String TAG = "bigo-contact";

    /**
     * The most numbers sent in one request, both for the full sync batches and for each delta
     * task.
     */
    private static final int MAX_BATCH_SIZE = 200;
    /**
     * A delta run that starts within this many milliseconds (one minute) of the last recorded sync
     * is skipped.
     */
    private static final int DELAY_MS = 60 * 1000;

    /**
     * A single shared instance, so removeCallbacks on it cancels whichever delta run is pending.
     */
    private Runnable deltaRunnable;
    Context context;
    private DirtyChecker dirtyChecker;

    public ContactSyncManager(Context context) {
        deltaRunnable = new DeltaSyncRunnable(this);
        this.context = context;
        dirtyChecker = new DirtyChecker();
    }

    /** Hears which of the synced numbers belong to app users. */
    public interface Callback {
        void onSynced(Map<String, ContactInfoStruct> byNumber);
    }

    /**
     * Uploads the given numbers in full, as the first sync does, then hands on the app users the
     * server matched to them (the contacts table's rows of those numbers). Blocks like fullUpdate.
     */
    public void sync(Set<String> numbers, Callback callback) {
        // Copied into a HashSet because fullUpdate takes that type. An empty set makes fullUpdate
        // load the system contacts instead, while the lookup below still walks only the given
        // numbers.
        fullUpdate(new HashSet<String>(numbers), false);
        Map<String, ContactInfoStruct> found = new HashMap<String, ContactInfoStruct>();
        // Rows are looked up by the formatted number but keyed by the number as given. Numbers
        // without a row are left out, and the callback runs on the caller's thread even when
        // fullUpdate returned early.
        for (String number : numbers) {
            Cursor c = ContactInfoUtils.queryByPhone(context, ContactManager.format(number));
            if (c == null) {
                continue;
            }
            try {
                if (c.moveToFirst()) {
                    found.put(number, ContactInfoUtils.readContactInfo(c));
                }
            } finally {
                c.close();
            }
        }
        callback.onSynced(found);
    }

    private class DirtyChecker implements Runnable {
        /**
         * Read only when run() executes, so if checkDirty is called twice before the check runs,
         * both checks use the later value.
         */
        private boolean forceCheck;

        public void setForce(boolean val) {
            this.forceCheck = val;
        }

        @Override
        public void run() {
            BigoLog.debug(TAG, "executing dirty check, force:" + forceCheck);

            File flagFile = new File(context.getFilesDir(), "SYSCONTACT");
            // Removing the runnable before posting it again restarts the five-second wait, so a
            // burst of dirty checks leads to a single delta run five seconds after the last one.
            if (flagFile.exists() || forceCheck) {
                MainHandler.getHandler().removeCallbacks(deltaRunnable);
                MainHandler.getHandler().postDelayed(deltaRunnable, 5 * 1000);
            }
        }
    }

    /**
     * The check itself runs on MainHandler's thread, not on the caller's.
     */
    public void checkDirty(boolean forceCheck) {
        dirtyChecker.setForce(forceCheck);
        MainHandler.getHandler().post(dirtyChecker);
    }

    public void scheduleDelta(long delayMills) {
        MainHandler.getHandler().removeCallbacks(deltaRunnable);
        // Any pending run is dropped first; a zero or negative delay then posts the delta run at
        // once.
        if (delayMills <= 0L) {
            MainHandler.getHandler().post(deltaRunnable);
        } else {
            MainHandler.getHandler().postDelayed(deltaRunnable, delayMills);
        }
    }

    public void cancelScheduled() {
        MainHandler.getHandler().removeCallbacks(deltaRunnable);
    }

    /**
     * needShow is passed to each server request. When it is true, contact sync is enabled after
     * the run whether or not the batches succeeded. Each batch can block the caller for up to
     * twice the request timeout.
     */
    public void fullUpdate(HashSet<String> loadedNumbers, boolean needShow) {
        BigoLog.info(TAG, "contactSync#fullUpdate, needShow=" + needShow);
        long startMills = SystemClock.uptimeMillis();

        final SyncRecord record = new SyncRecord(context);
        // The stored record is cleared and saved first, so after any early return or failed batch
        // it stays empty. Only a run with no failed batch saves the new number set and time.
        record.clear();
        record.save();

        String myNumber = null;
        try {
            myNumber = ConfigOutlets.getFormattedPhone();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(myNumber)) {
            BigoLog.warn("mark",
                    "ContactSync#fullUpdate skipped coz myPhone invalid:"
                            + myNumber);
            return;
        }
        // When no numbers are given, the system contacts are read, with one retry if the first
        // read gives none; if both come back empty, the run ends.
        if (loadedNumbers == null || loadedNumbers.isEmpty()) {
            loadedNumbers = ContactLoader.loadPhoneNumbers(this.context,
                    myNumber);
        }
        BigoLog.debug(TAG, "loaded system contact:" + loadedNumbers);
        if (loadedNumbers == null || loadedNumbers.isEmpty()) {
            loadedNumbers = ContactLoader.loadPhoneNumbers(this.context,
                    myNumber);
            BigoLog.debug(TAG, "2#loaded system contact:" + loadedNumbers);
        }
        if (loadedNumbers == null || loadedNumbers.isEmpty()) {
            BigoLog.error(TAG, "read system contact failed or empty.");
            return;
        }

        long[] contacts = new long[loadedNumbers.size()];
        List<Long> binContacts = new ArrayList<Long>();
        int i = 0;
        for (String number : loadedNumbers) {
            long phone = PhoneNumUtil.phoneToLong(number);
            contacts[i++] = phone;
            binContacts.add(phone);
        }
        // These fields are filled now but saved only after the batches succeed.
        record.myPhone = String.valueOf(myNumber);
        record.lastSyncTime = System.currentTimeMillis();
        record.phoneSet = loadedNumbers;

        final long myPhone = PhoneNumUtil.phoneToLong(myNumber);

        ContactSyncState.setSyncing(true);

        // sync all bin contacts to server.
        List<List<Long>> batches = NetworkUtil.splitList(binContacts,
                MAX_BATCH_SIZE);
        // The numbers are split into batches of 200, so 450 numbers give 200, 200 and 50. This
        // flag is shared by every batch's callback: one onFailure stops the remaining batches and
        // leaves the record unsaved.
        final AtomicBoolean requestFailed = new AtomicBoolean(false);
        for (List<Long> batch : batches) {
            long[] data = new long[batch.size()];
            i = 0;
            for (long phone : batch) {
                data[i++] = phone;
            }
            // A fresh latch for each batch means the batches go one at a time. When the service is
            // unbound, the latch is counted down so the wait ends at once, and no failure is
            // marked.
            final CountDownLatch latch = new CountDownLatch(1);
            try {
                UserOutlets.queryContactRelations(data,
                        myPhone, new SyncRequestCallback(this, latch,
                                requestFailed), needShow);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                latch.countDown();
            }
            try {
                // A batch with no answer within twice the request timeout does not set the flag,
                // so the loop moves on to the next batch.
                final boolean succ = latch.await(
                        ConnectionTimeouts.requestTimeout * 2,
                        TimeUnit.MILLISECONDS);
                BigoLog.debug(TAG, "full update request await done=" + succ);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (requestFailed.get()) {
                BigoLog.error(TAG, "full update cancel all due to one req fail.");
                break;
            }
        }
        if (!requestFailed.get()) {
            BigoLog.debug(TAG, "#### contact full sync done!");
            // successful operation sync all
            record.save();
        }
        if (needShow) {
            BigoLog.debug(TAG, "contact first full update done, enable contact sync flag.");
            ServiceProxy.enableContactSync();
        }

        ContactSyncState.setSyncing(false);
        BigoLog.debug(TAG, "contact full update finished! cost time:"
                + (SystemClock.uptimeMillis() - startMills));
    }

    public void deltaUpdate() {
        long startMills = SystemClock.uptimeMillis();

        final SyncRecord record = new SyncRecord(context);
        // A missing or empty record falls back to a full sync of the system contacts, with
        // needShow false.
        if (!record.load() || record.phoneSet == null
                || record.phoneSet.isEmpty()) {
            BigoLog.error(TAG,
                    "deltaUpdate:invalid state->do fullUpdate instead.");
            fullUpdate(null, false);
            return;
        }

        // abs makes a recorded time in the future count the same as one in the past. A record 30 s
        // old is skipped; one 90 s old goes ahead.
        long interv = Math.abs(System.currentTimeMillis() - record.lastSyncTime);
        if (interv <= DELAY_MS) {
            BigoLog.warn(TAG, "deltaUpdate: ignore this action due to interv <= " + DELAY_MS);
            return;
        }

        String myNumber = null;
        try {
            myNumber = ConfigOutlets.getFormattedPhone();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(myNumber)) {
            BigoLog.warn("mark",
                    "ContactSync#deltaUpdate skipped coz myPhone invalid:"
                            + myNumber);
            return;
        }

        final LinkedList<String> added = new LinkedList<String>();
        final LinkedList<String> deleted = new LinkedList<String>();
        makeDiff(record, added, deleted);
        // When nothing changed, the run stops here and the SYSCONTACT flag file stays in place.
        if (added.isEmpty() && deleted.isEmpty()) {
            BigoLog.info(TAG, "deltaUpdate:no change happens after last update, do nothing.");
            return;
        }

        BigoLog.debug(TAG, "added:" + added);
        BigoLog.debug(TAG, "deleted:" + deleted);

        // prepare tasks;
        final List<DeltaTask> taskList = buildTasks(
                added, deleted);
        BigoLog.info(TAG, "deltaUpdate:tasks:" + taskList);

        ContactSyncState.setSyncing(true);
        // The latch counts one per task; the wait below ends when every count is down or after
        // five minutes, whichever comes first.
        final CountDownLatch latch = new CountDownLatch(taskList.size());
        for (DeltaTask task : taskList) {
            final long[] addedBatch = new long[task.addedPhones.size()];
            final long[] deletedBatch = new long[task.deletedPhones.size()];
            int k = 0;
            for (long added_ : task.addedPhones) {
                addedBatch[k++] = added_;
            }
            k = 0;
            for (long deleted_ : task.deletedPhones) {
                deletedBatch[k++] = deleted_;
            }

            long myPhone = PhoneNumUtil.phoneToLong(myNumber);
            try {
                UserOutlets.importContactsDelta(
                        addedBatch, deletedBatch, myPhone,
                        new DeltaUpdateCallback(this, record, addedBatch,
                                deletedBatch, latch));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }

        // The flag file is deleted after the requests are sent but before their answers arrive.
        File dirFile = new File(context.getFilesDir(), "SYSCONTACT");
        if (dirFile.exists()) {
            BigoLog.info(TAG, "deltaUpdate remove dirty flag file.");
            dirFile.delete();
        }

        try {
            latch.await(5 * 60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ContactSyncState.setSyncing(false);
        BigoLog.debug(TAG, "deltaUpdate cost time:"
                + (SystemClock.uptimeMillis() - startMills));
    }

    /**
     * Compares the numbers now in the system contacts with the recorded ones: deleted gets the
     * recorded numbers minus the current ones, and added gets the current minus the recorded.
     * Recorded {A, B} and current {B, C} give deleted [A] and added [C]. If no current numbers
     * load, both lists stay empty and deltaUpdate treats that as no change.
     */
    private void makeDiff(SyncRecord record, List<String> added,
                          List<String> deleted) {
        // If the service is unbound, the number stays null and the contacts are still loaded with
        // it.
        String myNumber = null;
        try {
            myNumber = ConfigOutlets.getFormattedPhone();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        final HashSet<String> local = ContactLoader.loadPhoneNumbers(
                this.context, myNumber);
        final HashSet<String> remote = new HashSet<String>(
                record.phoneSet);
        if (local == null || local.isEmpty()) {
            BigoLog.error(TAG, "ContactSync.makeDiff no sys contact loaded, skip delta sync.");
            return;
        }
        if (remote == null || remote.isEmpty()) {
            BigoLog.error(TAG, "ContactSync.makeDiff no previous sync record, do full update.");
            return;
        }

        final HashSet<String> intersection = new HashSet<String>(
                local);
        intersection.retainAll(remote);

        // handle deleted phones
        remote.removeAll(intersection);
        deleted.addAll(remote);

        // handle added phones
        local.removeAll(intersection);
        added.addAll(local);
    }

    /**
     * Splits the changes into tasks of at most 200 numbers, using up both input lists. With more
     * than 200 additions, a task takes 200 additions alone; failing that, with more than 200
     * deletions, it takes 200 deletions alone; otherwise it takes all additions and fills the rest
     * with deletions. 250 added and 150 deleted give 200 added, then 50 added with 150 deleted.
     * 120 added and 180 deleted give 120 with 80, then 100 deleted.
     */
    public static List<DeltaTask> buildTasks(
            LinkedList<String> addedIn, LinkedList<String> deletedIn) {
        final ArrayList<DeltaTask> taskList = new ArrayList<DeltaTask>();
        while (!addedIn.isEmpty() || !deletedIn.isEmpty()) {
            DeltaTask task = new DeltaTask();

            final int addedLeft = addedIn.size();
            final int deletedLeft = deletedIn.size();

            if (addedLeft > MAX_BATCH_SIZE) {
                for (int i = 0; i < MAX_BATCH_SIZE; i++) {
                    final String added = addedIn.poll();
                    task.addAdded(added);
                }
                taskList.add(task);
                continue;
            }

            if (deletedLeft > MAX_BATCH_SIZE) {
                for (int i = 0; i < MAX_BATCH_SIZE; i++) {
                    final String deleted = deletedIn.poll();
                    task.addDeleted(deleted);
                }
                taskList.add(task);
                continue;
            }

            int budget = 0;

            for (int i = 0; i < addedLeft; i++) {
                String added = addedIn.poll();
                task.addAdded(added);
                budget += 1;
            }

            for (int j = 0; j < deletedLeft; j++) {
                if (budget < MAX_BATCH_SIZE) {
                    String deleted = deletedIn.poll();
                    task.addDeleted(deleted);
                    budget += 1;
                } else {
                    // task is full; the remaining deletions go into the next task
                    break;
                }
            }

            taskList.add(task);
        }

        return taskList;
    }

    /**
     * Phones are stored as longs through PhoneNumUtil. Null or empty strings are dropped, so a
     * task can hold fewer numbers than were polled for it.
     */
    public static class DeltaTask {
        ArrayList<Long> addedPhones = new ArrayList<Long>();
        ArrayList<Long> deletedPhones = new ArrayList<Long>();

        void addAdded(String phone) {
            if (!TextUtils.isEmpty(phone)) {
                this.addedPhones.add(PhoneNumUtil.phoneToLong(phone));
            }
        }

        void addDeleted(String phone) {
            if (!TextUtils.isEmpty(phone)) {
                this.deletedPhones.add(PhoneNumUtil.phoneToLong(phone));
            }
        }

        @Override
        public String toString() {
            return "[delta_task]added:" + addedPhones.size() + ",deleted:" + deletedPhones.size();
        }
    }
}
