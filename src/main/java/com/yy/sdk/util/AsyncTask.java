/*
 * Runs work off the main thread and delivers the result back to it. Each task wraps doInBackground
 * in a FutureTask whose callable renames the pool thread, runs the work at background priority,
 * logs slow runs and always posts one result to a main-looper handler. That handler calls
 * onPostExecute, or onCancelled when the task was cancelled or threw. The serial executor chains
 * tasks through the shared pool so only one of them runs at a time. status moves from PENDING to
 * RUNNING to FINISHED and is never reset.
 */
package com.yy.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background task: doInBackground runs on a pool thread named after getTaskName(), the
 * other callbacks on the main thread. execute() queues the task behind the ones started before it
 * (one at a time, in order); executeParallel() runs it at once on the shared pool. A cancelled
 * task gets onCancelled(result) in place of onPostExecute.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final String TAG = "AsyncTask";
    /** A background run longer than this is logged with the task's name. */
    static final long SLOW_TASK_MS = 5000;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Sized from the CPU count: with 4 cores the pool keeps 5 threads and can grow to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Numbers threads from 1 in creation order, so names read AsyncTask #1, AsyncTask #2 and
        // so on.
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * Bounded to 128: the pool adds threads beyond the core size only when this queue is full, and
     * rejects work once the queue is full and the pool is at its maximum.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    /** Runs tasks side by side. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    /** Runs tasks one at a time, in the order they were given. */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static Handler sHandler;

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static class SerialExecutor implements Executor {
        /**
         * Pending wrapped tasks; active is the one handed to the pool, or null when nothing is
         * running.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            // Each task is wrapped so that its end, whether normal or thrown, starts the next one.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Work starts here only when the executor is idle; otherwise the running task's
            // finally picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // An empty queue leaves active null, which marks the executor as idle.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    private final FutureTask<Result> future;
    /**
     * Written on the calling thread and by finish on the main thread, and read from any thread.
     */
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private Params[] params;

    public AsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            public Result call() {
                // Records that the work started, so done() does not post a second result.
                taskInvoked.set(true);
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                String name = getTaskName();
                // Pool threads are reused, so the original name is put back in finally.
                thread.setName(name);
                long start = System.currentTimeMillis();
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(params);
                } catch (Throwable t) {
                    // A throwing task counts as cancelled, so it ends in onCancelled with a null
                    // result.
                    cancelled.set(true);
                    Logger.e(TAG, "task " + name + " failed", t);
                } finally {
                    long cost = System.currentTimeMillis() - start;
                    if (cost > SLOW_TASK_MS) {
                        Logger.w(TAG, "task " + name + " ran " + cost + "ms");
                    }
                    thread.setName(oldName);
                    // In finally, so exactly one result is posted whenever the callable runs, even
                    // after a throw.
                    postResult(result);
                }
                return result;
            }
        }) {
            // done() runs however the future ends, including after a normal run; the taskInvoked
            // check keeps that case from posting twice.
            @Override
            protected void done() {
                // A task cancelled before it started still reports, through onCancelled.
                if (!taskInvoked.get()) {
                    postResult(null);
                }
            }
        };
    }

    /**
     * Created lazily when the first result arrives and synchronized, so concurrent tasks share one
     * main-looper handler.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private void postResult(final Result result) {
        getHandler().post(new Runnable() {
            public void run() {
                finish(result);
            }
        });
    }

    /**
     * Runs on the main thread and checks cancellation only now, so a cancel that lands after the
     * result was posted still turns it into onCancelled with that result.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set after the callback, so getStatus reads RUNNING while onPostExecute runs.
        status = Status.FINISHED;
    }

    /** The name the background thread carries while the task runs, and that its log lines show. */
    protected String getTaskName() {
        return getClass().getSimpleName();
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Calls the no-argument version by default, so a subclass may override either one.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Set first, so the task counts as cancelled even when the future has already finished and
        // cancel returns false.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Call on the main thread. A task runs once: starting it again throws IllegalStateException.
     */
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Any status other than PENDING fails, so a finished task can't run again; a new instance
        // is needed.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task " + getTaskName()
                    + ": the task is " + (status == Status.RUNNING ? "already running." : "finished."));
        }
        status = Status.RUNNING;
        // Runs on the caller's thread before the work is queued.
        onPreExecute();
        // Stored before the future goes to the executor, which makes the value visible to the pool
        // thread that reads it.
        this.params = params;
        exec.execute(future);
        return this;
    }
}
