/*
 * Applies a title computed by TimelineTitleLoader to the timeline's top bar. It reaches the
 * activity through the loader, which runs it on the UI thread.
 */
package com.yy.iheima.chat;

class TimelineTitleUpdater implements Runnable {
    final TimelineTitleLoader loader;
    final String title;

    TimelineTitleUpdater(TimelineTitleLoader loader, String title) {
        this.loader = loader;
        this.title = title;
    }

    @Override
    public void run() {
        loader.activity.topBar.setTitle(title);
    }
}
