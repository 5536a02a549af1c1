/*
 * Runnable that calls manager.notifyListenersState(true) when it runs.
 */
package com.yy.iheima.chat.call;

class EnableSpeakerTask implements Runnable {

    final P2pCallManager manager;

    EnableSpeakerTask(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifyListenersState(true);
    }
}
