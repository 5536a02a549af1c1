/*
 * Posted on `VoiceRecorder`'s handler; each run calls `onAmplitudeTick`, which posts it again.
 */
package com.yy.iheima.chat.message.voice;

class AmplitudeTask implements Runnable {
    final VoiceRecorder recorder;

    AmplitudeTask(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.onAmplitudeTick();
    }
}
