/*
 * A self-reposting Runnable: each run takes one sample and posts itself again 2500 ms later on the
 * same handler, so the caller must post the first run.
 */
package com.lorlator.mobile.audio.monitor;

import android.os.Handler;

import com.lorlator.mobile.audio.AudioMonitor;

/** Samples the audio status every 2.5 s on its handler while running. */
public class AudioPollTask implements Runnable {
    private static final int POLL_INTERVAL_MS = 2500;
    private final Handler handler;
    private final AudioMonitor monitor = new AudioMonitor();
    private volatile boolean running = true;
    private volatile AudioMonitor.AudioStatus status;

    public AudioPollTask(Handler handler) {
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** The last sample, or null before the first poll. */
    public AudioMonitor.AudioStatus getStatus() {
        return status;
    }

    @Override
    public void run() {
        // After setRunning(false) the chain ends at the next run; setting it true again does not
        // restart it without a new post.
        if (!running) {
            return;
        }
        status = monitor.sample();
        handler.postDelayed(this, POLL_INTERVAL_MS);
    }
}
