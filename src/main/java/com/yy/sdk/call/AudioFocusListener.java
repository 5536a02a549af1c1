/*
 * Receives audio focus changes for a MediaSdkManager and only logs the new focus value at error
 * level, changing no state.
 */
package com.yy.sdk.call;

import android.media.AudioManager;

import com.yy.sdk.util.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final MediaSdkManager manager;

    AudioFocusListener(MediaSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.e("lorlator-call", "###### audio focus changed after request:" + focusChange);
    }
}
