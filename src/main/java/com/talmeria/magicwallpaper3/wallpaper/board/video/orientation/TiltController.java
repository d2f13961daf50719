/*
 * Feeds accelerometer readings into GyroSource in ACCELEROMETER mode. Each accelerometer event
 * copies x, y and z into rawValues, which getOrientation then thresholds, filters and turns into
 * pitch and roll.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class TiltController extends GyroSource {
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        sensorEvent.sensor.getMaximumRange();
        // The accelerometer's x, y, z values become rawValues.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copies only as many values as rawValues holds, which is three.
            System.arraycopy(sensorEvent.values, 0, rawValues, 0, rawValues.length);
        }
    }

    public TiltController(SensorManager sensorManager, Context context) {
        super(sensorManager, context, OrientationMode.ACCELEROMETER);
        // start registers this default accelerometer.
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }
}
