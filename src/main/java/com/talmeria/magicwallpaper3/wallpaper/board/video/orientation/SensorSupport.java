/*
 * Implements SensorSelector by asking the SensorManager once, in the constructor, whether at least
 * one gyroscope and one accelerometer are listed. The answers are fixed after that.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorSupport implements SensorSelector {
    /**
     * Stays false unless the constructor finds at least one sensor of that type.
     */
    private boolean gyroscopeAvailable = false;
    private boolean accelerometerAvailable = false;

    @Override
    public boolean hasGyroscope() {
        return this.gyroscopeAvailable;
    }

    @Override
    public boolean hasAccelerometer() {
        return this.accelerometerAvailable;
    }

    public SensorSupport(SensorManager sensorManager) {
        if (sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).size() > 0) {
            this.gyroscopeAvailable = true;
        }
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
            this.accelerometerAvailable = true;
        }
        sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).size();
        sensorManager.getSensorList(Sensor.TYPE_GRAVITY).size();
        sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size();
        sensorManager.getSensorList(Sensor.TYPE_GAME_ROTATION_VECTOR).size();
    }
}
