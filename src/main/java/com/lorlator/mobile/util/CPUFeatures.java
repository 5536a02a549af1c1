/*
 * Sets the two public fields once per process on the first init; later calls return at once.
 */
package com.lorlator.mobile.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts the native libraries are chosen by: the primary ABI and whether the CPU has NEON.
 * Read once, from Build and /proc/cpuinfo.
 */
public class CPUFeatures {
    public static String abi = "";
    public static boolean neon = false;
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before reading, so a failed read is not retried and neon stays false.
        initialized = true;
        abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                // ARMv7 kernels list " neon" and ARM64 ones " asimd"; any matching Features line
                // sets the flag, and nothing clears it.
                if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd"))) {
                    neon = true;
                }
            }
        } catch (IOException e) {
            Logger.warn("yy-media", "cpuinfo not readable: " + e);
        }
    }
}
