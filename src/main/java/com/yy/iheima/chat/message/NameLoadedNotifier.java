/*
 * Carries a name to a NameCallback as a Runnable, so whatever runs the task decides the thread on
 * which onName is called.
 */
package com.yy.iheima.chat.message;

/** Hands a loaded name to its callback on the adapter's thread. */
class NameLoadedNotifier implements Runnable {
    final TimelineAdapter adapter;
    final TimelineAdapter.NameCallback callback;
    final String name;

    NameLoadedNotifier(TimelineAdapter adapter, TimelineAdapter.NameCallback callback, String name) {
        this.adapter = adapter;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void run() {
        callback.onName(name);
    }
}
