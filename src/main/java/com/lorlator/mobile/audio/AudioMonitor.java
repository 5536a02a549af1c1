/*
 * Computes CPU load as CPU time gained per wall-clock time between two calls to sample, and reads
 * the process's total PSS on each call.
 */
package com.lorlator.mobile.audio;

import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Samples the process's CPU and memory use for the engine's statistics. */
public class AudioMonitor {
    /**
     * -1 marks that no sample has been taken yet, so the first sample always reports 0% CPU.
     */
    private long lastCpuTime = -1;
    private long lastSampleTime = 0;

    public static class AudioStatus {
        private final int cpuUsage;
        private final int memoryUsage;

        AudioStatus(int cpuUsage, int memoryUsage) {
            this.cpuUsage = cpuUsage;
            this.memoryUsage = memoryUsage;
        }

        /** Percent of one CPU used since the sample before. */
        public int getCpuUsage() { return cpuUsage; }

        /** Proportional set size in kB. */
        public int getMemoryUsage() { return memoryUsage; }
    }

    public AudioStatus sample() {
        long cpu = Process.getElapsedCpuTime();
        long now = SystemClock.uptimeMillis();
        int usage = 0;
        if (lastCpuTime >= 0 && now > lastSampleTime) {
            // Both clocks are in milliseconds: 500 ms of CPU over 2500 ms of uptime gives 20;
            // above 100 means more than one core was busy.
            usage = (int) ((cpu - lastCpuTime) * 100 / (now - lastSampleTime));
        }
        lastCpuTime = cpu;
        lastSampleTime = now;
        Debug.MemoryInfo mem = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mem);
        return new AudioStatus(usage, mem.getTotalPss());
    }
}
