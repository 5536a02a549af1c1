/*
 * Callbacks for the start, stop and end of a chat voice clip.
 */
package com.yy.iheima.chat.message;

/**
 * Hears the chat's voice playback, so the screen can keep the audio route and the screen state
 * while a clip plays.
 */
public interface VoicePlayListener {
    void onPlayStarted();

    void onPlayStopped();

    void onPlayCompleted();
}
