/*
 * Lazily creates one YYVideoJniProxy and gives that same one to every caller; the lock keeps two
 * first calls from making two.
 */
package com.lorlator.mobile.video.core;

import com.lorlator.mobile.videosdk.YYVideoJniProxy;

/** The one video engine bridge of the process, made on first use. */
public class JniProxyHolder {
    private static YYVideoJniProxy proxy;

    public static synchronized YYVideoJniProxy getProxy() {
        if (proxy == null) {
            proxy = new YYVideoJniProxy();
        }
        return proxy;
    }
}
