package com.yy.sdk.util;

/** The service's log under the name its callers use; every call is Logger's. */
public final class SdkLogger extends Logger {
    private SdkLogger() {
    }
}
