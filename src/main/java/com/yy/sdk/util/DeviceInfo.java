/*
 * Holds static CPU facts filled in by loadCpuInfo(): the core count from the runtime and the top
 * clock read from sysfs. Callers should read the fields only after that load.
 */
package com.yy.sdk.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The phone's CPU, read once by loadCpuInfo(); the media engine picks its codec load from it. */
public final class DeviceInfo {
    private static final String MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /** Number of cores; 0 until loadCpuInfo() runs. */
    public static int cpuCores = 0;
    /** Top clock of the first core in kHz (1000000 is 1 GHz); 0 when unknown. */
    public static long cpuMaxFreq = 0;

    private DeviceInfo() {
    }

    public static void loadCpuInfo() {
        // Counts the cores the runtime reports as available, which may be fewer than the chip has.
        cpuCores = Runtime.getRuntime().availableProcessors();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MAX_FREQ_FILE));
            String line = reader.readLine();
            // An empty file, text that isn't a number, or a missing file all leave cpuMaxFreq at
            // 0.
            cpuMaxFreq = line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            cpuMaxFreq = 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
