/*
 * Runs a version check without prompting, from the tab screen. It runs only while the screen is
 * open, no update is downloading and the user is logged in, and only if a check is due or the time
 * limit has passed. It does nothing while the current checker is in state 1 or 3; otherwise it
 * replaces that checker.
 */
package com.yy.iheima;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.iheima.util.VersionChecker;

class UpdateCheckTask implements Runnable {
    final FragmentTabs tabs;

    UpdateCheckTask(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.tabs.isFinished() && !UpdateManager.getInstance(this.tabs).isDownloading() && LinkdFacade.isLoggedIn()) {
            boolean needCheckVersion = VersionChecker.shouldCheckVersion(this.tabs);
            // 12 hours since the last check
            boolean needAutoCheck = System.currentTimeMillis() - FragmentTabs.lastTriggerTime > 43200000L;
            if (needCheckVersion || needAutoCheck) {
                boolean isChecking = false;
                // With no checker yet, nothing can be in progress, so a new check starts.
                if (this.tabs.settingsHelper != null) {
                    int state = this.tabs.settingsHelper.getState();
                    isChecking = state == 1 || state == 3;
                }
                if (!isChecking) {
                    // The new checker is kept on the tab screen so the next run can read its
                    // state.
                    this.tabs.settingsHelper = new VersionChecker(this.tabs);
                    VersionChecker versionChecker = this.tabs.settingsHelper;
                    versionChecker.setShowPrompt(false);
                    this.tabs.settingsHelper.checkVersion();
                }
            }
        }
    }
}
