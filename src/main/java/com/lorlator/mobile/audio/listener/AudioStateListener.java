/*
 * Single callback that NetworkChangeMonitor calls once a network is available again.
 */
package com.lorlator.mobile.audio.listener;

/** Told when the audio side needs the media server addresses again. */
public interface AudioStateListener {
    void requestMediaServerReget();
}
