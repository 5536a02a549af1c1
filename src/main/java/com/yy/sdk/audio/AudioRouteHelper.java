/*
 * Relays proximity readings to one listener. start keeps the listener and registers this object
 * with the sensor. Each reading then arrives through onProximityChanged and goes out unchanged as
 * the earpiece flag. stop unregisters from the sensor before clearing the listener.
 */
package com.yy.sdk.audio;

import android.content.Context;

import com.yy.sdk.sensor.ProximitySensor;

/**
 * While a voice message plays, switches it between the loudspeaker and the earpiece: the
 * listener hears onVoiceModeChanged(true) when the phone is held to the ear, false when it is
 * taken away.
 */
public class AudioRouteHelper implements ProximitySensor.ProximityListener {

    public interface AudioRouteListener {
        void onVoiceModeChanged(boolean earpiece);
    }

    private final ProximitySensor sensor;
    private AudioRouteListener listener;

    public AudioRouteHelper(Context context) {
        sensor = new ProximitySensor(context);
    }

    public void start(AudioRouteListener listener) {
        this.listener = listener;
        sensor.start(this);
    }

    public void stop() {
        sensor.stop();
        listener = null;
    }

    @Override
    public void onProximityChanged(boolean near) {
        // A reading that arrives after stop has cleared the listener is dropped instead of
        // dereferencing null.
        if (listener != null) {
            listener.onVoiceModeChanged(near);
        }
    }
}
