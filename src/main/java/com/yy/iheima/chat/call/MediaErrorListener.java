/*
 * MediaPlayer error hook that reports errors to the optional ringtone playback listener.
 */
package com.yy.iheima.chat.call;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final CallRingtonePlayer.RingtonePlaybackListener callback;
    final CallRingtonePlayer owner;

    MediaErrorListener(CallRingtonePlayer owner, CallRingtonePlayer.RingtonePlaybackListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        if (callback != null) {
            callback.onError();
        }
        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener, and the playback listener may get onFinished after onError.
        return false;
    }


}
