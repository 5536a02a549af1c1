/*
 * Checks for a newer snapshot build by fetching a JSON file over HTTP and handing the reply to
 * SnapshotResponseHandler. Release builds and version names without SNAPSHOT skip the request and
 * report onNoUpdate at once.
 */
package com.yy.iheima.util;

import com.loopj.android.http.AsyncHttpClient;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.util.BuildFlags;

public class SnapshotUpdateChecker {
    private static AsyncHttpClient httpClient;
    
    public static void checkSnapshot(int version, String name, final UpdateCallback callback) {
        if (BuildFlags.IS_RELEASE) {
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }

        if (name == null || !name.contains("SNAPSHOT")) {
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }
        
        // Created on first use and reused for later checks.
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.get("https://mob.example/packages/Android/app/snapshot.json",
            new SnapshotResponseHandler("UTF-8", callback));
    }
    
    public interface UpdateCallback {
        void onNoUpdate();
        void onUpdate(AppVersion appVersion);
    }
}
