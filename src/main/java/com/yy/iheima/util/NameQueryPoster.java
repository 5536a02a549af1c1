/*
 * Main-thread runnable posted by scheduleRefresh; it creates the single NameDbLoader on its first
 * run and hands it to TaskExecutor, since the loader refuses to run on the main thread.
 */
package com.yy.iheima.util;

final class NameQueryPoster implements Runnable {
    final NameAndAvatarUtils outer;

    NameQueryPoster(NameAndAvatarUtils i) {
        outer = i;
    }

    @Override
    public void run() {
        if (outer.nameDbLoader == null) {
            outer.nameDbLoader = outer.new NameDbLoader();
        }
        TaskExecutor.getInstance().execute(outer.nameDbLoader);
    }
}
