/*
 * Adapts a snapshot update check to the owning VersionChecker. Each result records a state value,
 * then stops if the activity is finished or finishing. Otherwise it handles the version and
 * notifies the optional listener. Unlike the service callback, no connection-change broadcast is
 * sent.
 */
package com.yy.iheima.util;

import com.yy.sdk.config.AppVersion;

class VersionCheckCallback implements SnapshotUpdateChecker.UpdateCallback {

    final VersionChecker owner;

    VersionCheckCallback(VersionChecker vc) {
        owner = vc;
    }

    @Override
    public void onUpdate(AppVersion version) {
        // State is recorded before the activity check, so it is set even when no further work
        // runs.
        owner.state = 2;
        if (owner.activity.isFinished() || owner.activity.isFinishing()) {
            return;
        }

        owner.handleVersion(version);
        if (owner.listener != null) {
            owner.listener.onCheckResult(version.getCheckResult());
        }
    }

    @Override
    public void onNoUpdate() {
        // No update is reported to the listener as a failed check.
        owner.state = 7;
        if (owner.activity.isFinished() || owner.activity.isFinishing()) {
            return;
        }
        if (owner.listener != null) {
            owner.listener.onCheckFailed();
        }
    }

}
