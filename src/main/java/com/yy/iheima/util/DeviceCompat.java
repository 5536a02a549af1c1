/*
 * Holds two public sets, empty at start and mutable at run time; the private constructor prevents
 * instances.
 */
package com.yy.iheima.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone models (Build.MODEL) whose ring-back tone must play on another audio stream than the
 * voice call's: the ring stream or the music stream. No model is known to need it yet.
 */
public final class DeviceCompat {
    public static final Set<String> ringStreamModels = new HashSet<String>();
    public static final Set<String> musicStreamModels = new HashSet<String>();

    private DeviceCompat() {
    }
}
