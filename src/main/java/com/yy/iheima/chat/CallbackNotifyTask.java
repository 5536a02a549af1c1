/*
 * Posted to the main looper by notifySectionsReady, so the listener's onSectionCountsReady runs on
 * the UI thread once counting is done.
 */
package com.yy.iheima.chat;

class CallbackNotifyTask implements Runnable {
    final SectionedContactAdapter adapter;
    final SectionedContactAdapter.SectionCountListener listener;

    CallbackNotifyTask(SectionedContactAdapter pAdapter, SectionedContactAdapter.SectionCountListener pListener) {
        this.adapter = pAdapter;
        this.listener = pListener;
    }

    @Override
    public void run() {
        this.listener.onSectionCountsReady();
    }
}
