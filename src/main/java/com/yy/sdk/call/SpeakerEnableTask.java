/*
 * Turns the speaker on through the controller's media manager when a handler runs this task.
 */
package com.yy.sdk.call;

class SpeakerEnableTask implements Runnable {
    final CallController service;

    SpeakerEnableTask(CallController service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mediaManager.turnSpeakerOn();
    }
}
