/*
 * Runs on the UI handler and sets the activity's mic image to the level computed by
 * VoiceVolumeCallback.
 */
package com.yy.iheima.settings;

class VoiceVolumeUpdateTask implements Runnable {

    final VoiceVolumeCallback listener;

    final int level;

    VoiceVolumeUpdateTask(VoiceVolumeCallback listener, int level) {
        this.listener = listener;
        this.level = level;
    }

    @Override
    public void run() {
        listener.activity.setMicImage(level);
    }

}
