/*
 * Ramps ringback volume on a logarithmic curve, one step per run, reposting the owner's
 * playbackCheckTask every 200 ms. It stops once the static mediaPlayer is null or the step count
 * is used up.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.util.MainHandler;

/**
 * Ringback volume ramp
 */
class RingbackFadeTask implements Runnable {

    final CallRingtonePlayer owner;

    RingbackFadeTask(CallRingtonePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Step 0 gives 1 - ln35/ln35 = 0, and step 34 gives 1 - ln1/ln35 = 1, so volume rises
        // quickly at first and then flattens.
        float vol = 1f - (float) (Math.log(35 - owner.playingState) / Math
                .log(35.0));
        synchronized (owner) {
            if (CallRingtonePlayer.mediaPlayer != null) {
                CallRingtonePlayer.mediaPlayer.setVolume(vol, vol);
            } else {
                return;
            }
            // repeat every 200 ms while steps remain
            if (owner.playingState++ < 35) {
                MainHandler.getHandler().postDelayed(owner.playbackCheckTask, 200);
            }
        }
    }
}
