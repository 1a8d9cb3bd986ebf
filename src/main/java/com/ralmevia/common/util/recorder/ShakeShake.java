/*
 * Turns accelerometer readings into shake events. onResume registers this listener with the sensor
 * service, and onPause unregisters it, so the two calls must be paired. Each reading's total
 * acceleration, measured in units of gravity, is compared with a threshold. At most one onShake
 * per second reaches the listener.
 */
package com.ralmevia.common.util.recorder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device from the accelerometer while resumed.
 */
public class ShakeShake implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Threshold in multiples of gravity: a device at rest reads about 1.0, so a reading counts
     * only above 2.7 g.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private long mLastShake;

    public ShakeShake(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void onResume() {
        // With no sensor service or no accelerometer, nothing is registered and no shake is ever
        // reported.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: values (0, 9.81, 26) give gX 0, gY about 1, gZ about 2.65, and a magnitude of
        // about 2.83, which is above 2.7.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        // mLastShake starts at 0, so the first strong reading passes the interval check; later
        // strong readings within 1000 ms of the last accepted one are dropped.
        if (gForce > SHAKE_THRESHOLD && now - mLastShake > MIN_INTERVAL_MS) {
            mLastShake = now;
            if (mListener != null) {
                mListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
