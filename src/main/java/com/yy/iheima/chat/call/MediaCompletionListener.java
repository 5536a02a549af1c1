/*
 * MediaPlayer completion hook for the ringtone player that tells the optional playback listener
 * playback has finished. With a null listener, completion is ignored, and the owner reference is
 * stored but not read here.
 */
package com.yy.iheima.chat.call;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final CallRingtonePlayer.RingtonePlaybackListener callback;
    final CallRingtonePlayer owner;

    MediaCompletionListener(CallRingtonePlayer owner, CallRingtonePlayer.RingtonePlaybackListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        if (callback != null) {
            callback.onFinished();
        }
    }


}
