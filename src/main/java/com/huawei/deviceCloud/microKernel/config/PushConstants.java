/*
 * Holds the Android package name of the push agent application.
 */
package com.huawei.deviceCloud.microKernel.config;

public class PushConstants {
    // Push 代理应用的包名
    public static final String PUSH_AGENT_PACKAGE = "com.huawei.android.pushagent";
}
