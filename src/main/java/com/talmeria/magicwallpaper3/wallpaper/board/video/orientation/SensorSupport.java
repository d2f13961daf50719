package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import android.hardware.SensorManager;

/**
 * Whether a gyroscope (type 4) or accelerometer (type 1) exists is fixed at construction.
 */
public class SensorSupport implements SensorSelector {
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
        if (sensorManager.getSensorList(4).size() > 0) {
            this.gyroscopeAvailable = true;
        }
        if (sensorManager.getSensorList(1).size() > 0) {
            this.accelerometerAvailable = true;
        }
        sensorManager.getSensorList(11).size();
        sensorManager.getSensorList(9).size();
        sensorManager.getSensorList(2).size();
        sensorManager.getSensorList(15).size();
    }
}
