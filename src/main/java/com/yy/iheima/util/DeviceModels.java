/*
 * A single public set, empty at start; as a HashSet it matches a model string exactly, case
 * included.
 */
package com.yy.iheima.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone models (Build.MODEL) whose own echo cancellation clashes with the media engine's: outgoing
 * calls turn the engine's off there. No model is known to need it yet.
 */
public final class DeviceModels {
    public static final Set<String> MODELS = new HashSet<String>();

    private DeviceModels() {
    }
}
