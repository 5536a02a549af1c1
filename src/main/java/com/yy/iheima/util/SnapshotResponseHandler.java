/*
 * Turns the JSON reply of a snapshot version check into an AppVersion and reports it through an
 * UpdateCallback. onSuccess copies the top-level fields, then builds patch entries from the
 * DiffUpdate array and calls onUpdate. A non-200 status, a null body or a failed request ends in
 * onNoUpdate.
 */
package com.yy.iheima.util;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yy.sdk.config.AppVersion;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class SnapshotResponseHandler extends JsonHttpResponseHandler {
    final SnapshotUpdateChecker.UpdateCallback callback;

    SnapshotResponseHandler(String charset, SnapshotUpdateChecker.UpdateCallback callback) {
        super(charset);
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
        if (statusCode == 200 && response != null) {
            AppVersion appVersion = new AppVersion();
            // The opt getters fall back to 0 or an empty string for missing fields, so a sparse
            // reply still yields an AppVersion.
            appVersion.setVersionCode(response.optInt("version"));
            appVersion.setVersionName(response.optString("versionName"));
            appVersion.setExplain(response.optString("explain"));
            appVersion.setLang(response.optString("lang"));
            appVersion.setMd5(response.optString("md5"));
            appVersion.setMinimum(response.optInt("minimum"));
            appVersion.setUrl(response.optString("url"));
            try {
                // A missing DiffUpdate, a non-numeric key or a patch lacking url or md5 throws;
                // the catch logs it and setPatches is skipped, but onUpdate still runs.
                JSONArray Array = response.getJSONArray("DiffUpdate");
                AppVersion.AppVersionPatch[] patchs = null;
                for (int i = 0; i < Array.length(); i++) {
                    // Allocated lazily, so an empty DiffUpdate array leaves the patches null.
                    if (patchs == null) {
                        patchs = new AppVersion.AppVersionPatch[Array.length()];
                    }
                    JSONObject jo = Array.getJSONObject(i);
                    // Each array element maps a version string to its patch, e.g. {"120": {"url":
                    // ..., "md5": ...}} gives a patch with version 120; if one element held
                    // several keys, each would overwrite patchs[i] and the last one read would
                    // stay.
                    Iterator iterator = jo.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONObject patchjo = jo.getJSONObject(key);
                        AppVersion.AppVersionPatch patch = appVersion.new AppVersionPatch();
                        patchs[i] = patch;
                        patchs[i].setVersion(Integer.valueOf(key).intValue());
                        patchs[i].setUrl(patchjo.getString("url"));
                        patchs[i].setMd5(patchjo.getString("md5"));
                        patchs[i].setSize(patchjo.optString("size"));
                    }
                }
                appVersion.setPatches(patchs);
            } catch (Exception e) {
                BigoLog.error("mark", "no snapshot patch info: " + e.getMessage());
            }

            BigoLog.error("mark", "got snapshot update:" + appVersion);
            if (callback != null) {
                callback.onUpdate(appVersion);
            }
        } else {
            if (callback != null) {
                callback.onNoUpdate();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, final Throwable e, final JSONObject response) {
        BigoLog.error("mark", "check snapshot version failed:" + statusCode
            + ",response:" + response);
        if (callback != null) {
            callback.onNoUpdate();
        }
    }
}
