/*
 * Posted on `VoiceRecorder`'s handler; each run calls `onDurationTick`, which posts it again.
 */
package com.yy.iheima.chat.message.voice;

class DurationTask implements Runnable {
    final VoiceRecorder recorder;

    DurationTask(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.onDurationTick();
    }
}
