/*
 * Registers for the default proximity sensor and turns each raw reading into a near or far flag.
 * The listener is called only when that flag changes. start must come before any reading is
 * reported, and stop ends reporting. start also forgets the last flag, so the first reading after
 * each start always reaches the listener.
 */
package com.yy.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor during a call and tells the listener when the phone comes near the
 * face and when it goes away again.
 */
public class ProximitySensor implements SensorEventListener {

    public interface ProximityListener {
        void onProximityChanged(boolean near);
    }

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private ProximityListener listener;
    /**
     * Null until the first reading after start, so that reading is always reported.
     */
    private Boolean near;

    public ProximitySensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager the sensor stays null, so start returns false and stop
        // unregisters nothing.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /** False when the device has no proximity sensor. */
    public boolean start(ProximityListener listener) {
        this.listener = listener;
        near = null;
        // Also false when registration fails. The && skips registerListener entirely when there is
        // no sensor.
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
        // onSensorChanged ignores readings while the listener is null.
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading is near when it is below the smaller of the sensor's maximum range and 5. With
        // a range of 5, a reading of 0 is near and 5 is far. With a range of 1, 0.5 is near and 1
        // is far.
        boolean nowNear = event.values[0] < Math.min(event.sensor.getMaximumRange(), 5f);
        if (listener != null && (near == null || near != nowNear)) {
            near = nowNear;
            listener.onProximityChanged(nowNear);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
