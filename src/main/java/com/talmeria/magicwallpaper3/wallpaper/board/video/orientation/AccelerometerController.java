/*
 * Turns gyroscope rate events into the rotation matrix that GyroSource.getOrientation reads in
 * GYRO mode. Each event after the first builds a rotation quaternion from the angular speed and
 * the time since the previous event, and writes it into the shared quaternion. The matrix is then
 * rebuilt from that quaternion under the shared lock.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class AccelerometerController extends GyroSource {
    /**
     * Sensor timestamp of the previous event in nanoseconds. Zero means no event yet, so the first
     * event only records its time and leaves the quaternion as it was.
     */
    private long lastTimestamp;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (this.lastTimestamp != 0) {
            // Nanoseconds to seconds: events 20,000,000 ns apart give dT = 0.02.
            float dT = ((float) (sensorEvent.timestamp - this.lastTimestamp)) * 1.0E-9f;
            float[] values = sensorEvent.values;
            float axisX = values[0];
            float axisY = values[1];
            float axisZ = values[2];
            float magnitude = (float) Math.sqrt((axisX * axisX) + (axisY * axisY) + (axisZ * axisZ));
            // Above 0.1 the vector is normalised to a unit rotation axis; below it the raw small
            // vector is kept, which avoids dividing by a near-zero speed.
            if (magnitude > 0.1f) {
                axisX /= magnitude;
                axisY /= magnitude;
                axisZ /= magnitude;
            }
            // The angle is speed times time. For example, 2 rad/s over 0.02 s is 0.04 rad, so
            // halfAngle is 0.02 and the quaternion becomes axis times sin(0.02) with w =
            // cos(0.02).
            double halfAngle = (dT * magnitude) / 2.0f;
            float sin = (float) Math.sin(halfAngle);
            float cos = (float) Math.cos(halfAngle);
            this.quaternion[0] = axisX * sin;
            this.quaternion[1] = axisY * sin;
            this.quaternion[2] = axisZ * sin;
            this.quaternion[3] = cos;
        }
        this.lastTimestamp = sensorEvent.timestamp;
        // A fresh array is created on every event under the lock, so getOrientation never reads
        // it before it is filled.
        synchronized (this.lock) {
            this.rotationMatrix = new float[16];
            SensorManager.getRotationMatrixFromVector(this.rotationMatrix, this.quaternion);
        }
    }

    /**
     * Adds the default gyroscope for start() to register, and GYRO mode makes getOrientation read
     * rotationMatrix.
     */
    public AccelerometerController(SensorManager sensorManager, Context context) {
        super(sensorManager, context, OrientationMode.GYRO);
        new IdentityQuaternion();
        new IdentityQuaternion();
        this.sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
    }
}
