/*
 * Audio controls and statistics of one call's media session, as returned by GroupCall.getSession.
 * The methods cover speaker and mic switches, noise suppression, pausing and resuming playback and
 * server audio, recording, volume and gain, and readings of traffic, round trip time and stats.
 */
package com.yy.sdk.outlet;

/**
 * The audio side of a call's media session: speaker, microphone, volume and link statistics.
 */
public interface CallSessionInfo {
    void turnSpeakerOff();

    void turnSpeakerOn();

    void muteMic();

    void unmuteMic();

    boolean isMicMuted();

    void enableNoiseSuppression();

    void disableNoiseSuppression();

    void pauseAudioPlayer();

    void resumeAudioPlayer();

    void setRecorderEnabled(boolean enable);

    void appendAudioStats(StringBuilder sb);

    int getAudioTraffic();

    /**
     * The round trip time to the media server (local true) or to the peer.
     */
    int getAudioRtt(boolean flag, boolean local);

    void setAudioVolume(int level);

    int getAudioStat(boolean incoming, boolean forServer);

    void pauseServerAudio();

    void resumeServerAudio();

    /**
     * Sets the gain from -10 to 10; returns false outside that range or without a bound engine.
     */
    boolean setAudioGain(int vol);
}
