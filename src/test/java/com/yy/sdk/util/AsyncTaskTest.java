/*
 * Tests AsyncTask. execute runs tasks one at a time, in the order submitted, on a background
 * thread named by getTaskName. onPostExecute runs on the main looper, and cancel(true) sends the
 * result to onCancelled instead. A task may be started only once. NamedTask records each step in
 * events, and waitFor keeps idling the main looper until the tasks report FINISHED, so the
 * callbacks posted to the main thread get to run.
 */
package com.yy.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's task executor: background work under the task's name, results on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTaskTest {
    /**
     * Synchronized because background threads add to the list while the test thread reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The optional gate holds doInBackground for up to five seconds, until the gate is counted
     * down, so a test can keep one task running while it checks the others.
     */
    private class NamedTask extends AsyncTask<String, Void, String> {
        final String name;
        final CountDownLatch gate;

        NamedTask(String name, CountDownLatch gate) {
            this.name = name;
            this.gate = gate;
        }

        @Override
        protected String getTaskName() {
            return "Test##" + name;
        }

        @Override
        protected String doInBackground(String... params) {
            // Recording the thread name shows that the executor names its thread after
            // getTaskName. " main" is added only when running on the main looper, and the expected
            // events never contain it here.
            events.add("run " + name + " on " + Thread.currentThread().getName()
                    + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
            try {
                if (gate != null) {
                    gate.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                events.add("interrupted " + name);
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            events.add("post " + result + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }

        @Override
        protected void onCancelled(String result) {
            events.add("cancelled " + name);
        }
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, and idles the main looper each
     * time so that posted onPostExecute and onCancelled calls run. It fails and lists the recorded
     * events if any task has not finished.
     */
    private void waitFor(AsyncTask<?, ?, ?>... tasks) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (AsyncTask<?, ?, ?> t : tasks) {
                done &= t.getStatus() == AsyncTask.Status.FINISHED;
            }
            if (done) {
                return;
            }
            Thread.sleep(20);
        }
        fail("tasks did not finish: " + events);
    }

    @Test
    public void backgroundRunsUnderTheTaskNameAndResultReachesTheMainThread() throws InterruptedException {
        NamedTask task = new NamedTask("a", null);
        task.execute("result a");
        waitFor(task);
        assertEquals("run a on Test##a", events.get(0));
        assertEquals("post result a main", events.get(1));
    }

    @Test
    public void executeRunsTasksOneAfterAnother() throws InterruptedException {
        CountDownLatch gate = new CountDownLatch(1);
        NamedTask first = new NamedTask("first", gate);
        NamedTask second = new NamedTask("second", null);
        first.execute("1");
        second.execute("2");
        // The 200 ms pause would let the second task start if execute ran tasks in parallel, so
        // only the first task's run event may be present.
        Thread.sleep(200);
        // the second waits behind the first, which is held at its gate
        assertEquals(1, events.size());
        gate.countDown();
        waitFor(first, second);
        assertTrue(events.indexOf("run second on Test##second") > events.indexOf("run first on Test##first"));
    }

    @Test
    public void cancelledTaskReportsThroughOnCancelled() throws InterruptedException {
        CountDownLatch gate = new CountDownLatch(1);
        NamedTask running = new NamedTask("running", gate);
        NamedTask queued = new NamedTask("queued", null);
        running.execute("x");
        queued.execute("y");
        // queued is cancelled before it has had a chance to run and must never start. Neither task
        // may reach onPostExecute.
        queued.cancel(true);
        running.cancel(true);
        waitFor(running, queued);
        assertTrue(events.contains("cancelled running"));
        assertTrue(events.contains("cancelled queued"));
        assertTrue(!events.contains("post x") && !events.contains("post y"));
        assertTrue(!events.contains("run queued on Test##queued"));
    }

    @Test(expected = IllegalStateException.class)
    public void aTaskRunsOnce() {
        NamedTask task = new NamedTask("once", null);
        // executeParallel also counts as a start, so the second call throws IllegalStateException.
        task.executeParallel("1");
        task.executeParallel("2");
    }
}
