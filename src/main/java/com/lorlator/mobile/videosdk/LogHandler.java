/*
 * The one method an embedding app implements to take each engine log line.
 */
package com.lorlator.mobile.videosdk;

/**
 * Receives the engine's log lines once set through YYVideo.setLogger; priority is one of
 * android.util.Log's levels.
 */
public interface LogHandler {
    void log(int priority, String tag, String msg);
}
