/*
 * Base for sensor listeners that turn raw sensor data into a GyroReading of azimuth, pitch and
 * roll in degrees, each clamped to the range -45 to 45. Subclasses fill rotationMatrix (GYRO mode)
 * or rawValues (ACCELEROMETER mode) in onSensorChanged. getOrientation then reads them under the
 * lock, remaps the axes for the current display rotation, and subtracts a reference taken from the
 * first reading. When an angle hits the clamp, it slides that reference. start and stop register
 * and unregister the subclass's sensors and clear the reference, so the next reading becomes the
 * new zero point.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public abstract class GyroSource implements SensorEventListener {
    private final Context context;
    /**
     * Pi divided by 180.
     */
    private float degreesToRadians = 0.017453292f;
    /**
     * Guards the rotationMatrix replacement in AccelerometerController and all the state that
     * getOrientation and refreshAxisMapping touch.
     */
    final Object lock = new Object();
    private final OrientationMode mode;
    private final SensorManager sensorManager;
    final List<Sensor> sensors = new ArrayList();
    public float[] rotationMatrix = new float[16];
    final float[] quaternion = new float[4];
    /**
     * In GYRO mode getOrientation writes azimuth, pitch and roll in radians here. In ACCELEROMETER
     * mode TiltController copies the accelerometer's x, y and z here.
     */
    float[] rawValues = new float[3];
    /**
     * Running total of GYRO angles. Each read adds it to the new angles and then stores the sum
     * back.
     */
    float[] angleOffset = new float[3];
    long lastUpdateTime = System.currentTimeMillis();
    GyroReading orientation = new GyroReading();
    private float[] startAngles = null;
    /**
     * Zero point subtracted from each reading. It is null after start and stop until the next
     * getOrientation call sets it.
     */
    private float[] referenceAngles = null;
    private final float[] remappedMatrix = new float[16];
    /**
     * Per axis, the millisecond time of the last change that was accepted into smoothedValues.
     */
    private final long[] lastChangeTime = new long[3];
    /**
     * Last accepted accelerometer value per axis, changed only by steps above THRESHOLD.
     */
    private final float[] smoothedValues = {0.0f, 0.0f, 0.0f};
    /**
     * Low-pass output that moves toward smoothedValues on every ACCELEROMETER read.
     */
    private final float[] filteredValues = {0.0f, 0.0f, 0.0f}; // Состояние фильтра

    /**
     * Maps the display rotation to a remapping pair. ROTATION_0 gives (-X, -Y), ROTATION_90 gives
     * (-Y, X), ROTATION_180 gives (X, Y), and any other value, such as ROTATION_270, gives (Y,
     * -X).
     */
    private int[] computeAxisMapping() {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
            return new int[]{SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y};
        } else if (rotation != Surface.ROTATION_90) {
            return rotation != Surface.ROTATION_180 ? new int[]{SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X} : new int[]{SensorManager.AXIS_X, SensorManager.AXIS_Y};
        } else {
            return new int[]{SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X};
        }
    }

    /**
     * Each read moves the filtered value 20% of the remaining way. For example, a value going from
     * 0 toward 1 reads 0.2, then 0.36, then 0.488.
     */
    private float FILTER_FACTOR = 0.2f;
    private float ROLL_CORRECTION_OFFSET = -180f;
    private float THRESHOLD = 0.15f; // Игнорировать изменения меньше этого значения
    private long MIN_CHANGE_INTERVAL_MS = 10; // Минимальный интервал между обновлениями, мс

    /**
     * Cached display mapping. It is null until the first getOrientation call, and
     * refreshAxisMapping replaces it.
     */
    private int[] axisMapping = null;

    /**
     * Returns the same GyroReading instance every time, updated in place, so a caller that holds
     * it sees later values. If any exception is thrown, the last values are kept and that instance
     * is still returned.
     */
    public GyroReading getOrientation(boolean reset) {
        synchronized (lock) {
            if (orientation == null) {
                orientation = new GyroReading();
            }
            if (reset) {
                startAngles = null;
            }
            GyroReading gyroReading;
            try {
                // The mapping is computed lazily on the first call, through the context's window
                // service.
                if (axisMapping == null) {
                    axisMapping = computeAxisMapping();
                }
                switch (mode) {
                    case GYRO:
                        MatrixHelper.setIdentity(remappedMatrix, 0);
                        // Re-expresses the sensor's rotation in screen axes so that pitch and roll
                        // follow the current display rotation.
                        SensorManager.remapCoordinateSystem(rotationMatrix, axisMapping[0], axisMapping[1], remappedMatrix);
                        if (axisMapping[0] == SensorManager.AXIS_X && axisMapping[1] == SensorManager.AXIS_MINUS_Y || axisMapping[0] == SensorManager.AXIS_MINUS_X && axisMapping[1] == SensorManager.AXIS_Y) {
                            MatrixHelper.rotateMatrix(remappedMatrix, 0, ROLL_CORRECTION_OFFSET, 1.0f, 0.0f, 0.0f);
                        }
                        SensorManager.getOrientation(remappedMatrix, rawValues);
                        // angleOffset holds the previous sum, so this adds the angles of the
                        // latest rotation matrix to the running total. In AccelerometerController
                        // that matrix covers only one event's interval.
                        rawValues[0] = rawValues[0] + angleOffset[0];
                        rawValues[1] = rawValues[1] + angleOffset[1];
                        rawValues[2] = rawValues[2] + angleOffset[2];

                        if (startAngles == null) {
                            if (rawValues[0] + rawValues[1] + rawValues[2] != 0.0f) {
                                startAngles = rawValues.clone();
                            } else {
                                startAngles = new float[]{0.0f, 0.0f, 0.0f};
                            }
                        }
                        // The first read after start becomes the zero point. The test is on the
                        // sum, so values such as (0.1, -0.1, 0) also give an all-zero reference.
                        if (referenceAngles == null) {
                            if (rawValues[0] + rawValues[1] + rawValues[2] != 0.0f) {
                                referenceAngles = rawValues.clone();
                            } else {
                                referenceAngles = new float[]{0.0f, 0.0f, 0.0f};
                            }
                        }
                        orientation.setAngles(rawValues[0] - referenceAngles[0], rawValues[1] - referenceAngles[1], rawValues[2] - referenceAngles[2]);
                        // When an angle is clamped, the reference slides so the excess beyond 45
                        // degrees is dropped. For example, raw 1.0 rad against reference 0 is 57.3
                        // degrees and is clamped to 45. The reference then becomes 1.0 - 0.785 =
                        // 0.215, so turning back lowers the angle at once.
                        if (Math.abs(orientation.getAzimuth()) == 45.0f) {
                            referenceAngles[0] = rawValues[0] - (degreesToRadians * orientation.getAzimuth());
                        }
                        if (Math.abs(orientation.getPitch()) == 45.0f) {
                            referenceAngles[1] = rawValues[1] - (degreesToRadians * orientation.getPitch());
                        }
                        if (Math.abs(orientation.getRoll()) == 45.0f) {
                            referenceAngles[2] = rawValues[2] - (degreesToRadians * orientation.getRoll());
                        }
                        angleOffset = rawValues.clone();
                        gyroReading = orientation;
                        break;
                    case ACCELEROMETER:
                        if (startAngles == null) {
                            if (rawValues[0] + rawValues[1] + rawValues[2] != 0.0f) {
                                startAngles = rawValues.clone();
                            } else {
                                startAngles = new float[]{0.0f, 0.0f, 0.0f};
                            }
                        }
                        // This uses the same zero-point rule as GYRO mode, but here the values are
                        // accelerometer axis readings.
                        if (referenceAngles == null) {
                            if (rawValues[0] + rawValues[1] + rawValues[2] != 0.0f) {
                                referenceAngles = rawValues.clone();
                            } else {
                                referenceAngles = new float[]{0.0f, 0.0f, 0.0f};
                            }
                        }
                        // Accept a change only above the threshold and not more often than the minimum interval
                        for (int i = 0; i < 3; i++) {
                            // Here rawValues are the three accelerometer axis values. Each axis keeps
                            // its own time of the last accepted change.
                            float diff = Math.abs(rawValues[i] - smoothedValues[i]);
                            if (diff > THRESHOLD) {
                                lastUpdateTime = System.currentTimeMillis();
                                // For example, a jump from 0 to 0.3 gives a diff of 0.3, which is
                                // over 0.15. It is accepted only if more than 10 ms have passed
                                // since that axis last changed; otherwise it waits for a later
                                // read while the diff lasts. lastUpdateTime is set even when the
                                // change is refused.
                                if (lastUpdateTime - lastChangeTime[i] > MIN_CHANGE_INTERVAL_MS) {
                                    lastChangeTime[i] = lastUpdateTime;
                                    smoothedValues[i] = rawValues[i];
                                }
                            }
                        }
                        // Low-pass step: filtered += 0.2 * (smoothed - filtered).
                        for (int i = 0; i < 3; i++) {
                            filteredValues[i] = filteredValues[i] + (FILTER_FACTOR * (smoothedValues[i] - filteredValues[i]));
                        }
                        // Picks which accelerometer axis drives pitch and roll, and their signs,
                        // from the display mapping. Azimuth is passed as 0 in every branch. For
                        // example, under (-X, -Y) a filtered y 1.0 above its reference gives a
                        // pitch of 57.3 / 6 = 9.55 degrees.
                        if (axisMapping[0] == SensorManager.AXIS_MINUS_X && axisMapping[1] == SensorManager.AXIS_MINUS_Y) {
                            orientation.setScaledAngles(0.0f, filteredValues[1] - referenceAngles[1], filteredValues[0] - referenceAngles[0]);
                        } else if (axisMapping[0] == SensorManager.AXIS_MINUS_Y && axisMapping[1] == SensorManager.AXIS_X) {
                            orientation.setScaledAngles(0.0f, filteredValues[0] - referenceAngles[0], -(filteredValues[1] - referenceAngles[1]));
                        } else if (axisMapping[0] == SensorManager.AXIS_X && axisMapping[1] == SensorManager.AXIS_Y) {
                            orientation.setScaledAngles(0.0f, -(filteredValues[1] - referenceAngles[1]), -(filteredValues[0] - referenceAngles[0]));
                        } else if (axisMapping[0] == SensorManager.AXIS_Y && axisMapping[1] == SensorManager.AXIS_MINUS_X) {
                            orientation.setScaledAngles(0.0f, -(filteredValues[0] - referenceAngles[0]), filteredValues[1] - referenceAngles[1]);
                        }
                        if (Math.abs(orientation.getAzimuth()) == 45.0f) {
                            referenceAngles[0] = filteredValues[0] - ((6.0f * degreesToRadians) * orientation.getAzimuth());
                        }
                        // Pitch is taken from the y value and roll from the x value when the
                        // mapping starts with X (portrait), the other way round otherwise, so each
                        // moves the reference of its own value, on the side that value went.
                        int pitchAxis = axisMapping[0] == SensorManager.AXIS_X || axisMapping[0] == SensorManager.AXIS_MINUS_X ? 1 : 0;
                        // The clamp is hit once the difference reaches 6 * 45 degrees in radians,
                        // about 4.712. The reference is then put exactly that far behind the value
                        // on the side it moved. For example, filtered 6.0 against reference 0
                        // moves the reference to 1.288, and filtered -6.0 moves it to -1.288.
                        if (Math.abs(orientation.getPitch()) == 45.0f) {
                            referenceAngles[pitchAxis] = filteredValues[pitchAxis] - Math.signum(filteredValues[pitchAxis] - referenceAngles[pitchAxis]) * ((6.0f * degreesToRadians) * 45.0f);
                        }
                        if (Math.abs(orientation.getRoll()) == 45.0f) {
                            referenceAngles[1 - pitchAxis] = filteredValues[1 - pitchAxis] - Math.signum(filteredValues[1 - pitchAxis] - referenceAngles[1 - pitchAxis]) * ((6.0f * degreesToRadians) * 45.0f);
                        }
                        gyroReading = orientation;
                        break;
                    // UNSUPPORTED mode, and GAME mode through default, return the reading without
                    // changing it.
                    case UNSUPPORTED:
                        gyroReading = orientation;
                        break;
                    default:
                        gyroReading = orientation;
                        break;
                }
            } catch (Exception e) {
                gyroReading = orientation;
            }
            return gyroReading;
        }
    }

    /**
     * Clearing the reference makes the first reading after start the new zero point. Every sensor
     * a subclass added is registered at the game delivery rate.
     */
    public void start() {
        startAngles = null;
        referenceAngles = null;
        for (Sensor sensor : sensors) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        Log.e("OrientationProvider", "START");
    }

    /**
     * The reference is cleared here too, so a later start begins from a fresh zero point.
     */
    public void stop() {
        for (Sensor sensor : sensors) {
            sensorManager.unregisterListener(this, sensor);
        }
        startAngles = null;
        referenceAngles = null;
        Log.e("OrientationProvider", "STOP");
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Package-private; each subclass passes its mode and then adds its own sensors to the sensors
     * list.
     */
    GyroSource(SensorManager sensorManager, Context context, OrientationMode orientationMode) {
        this.context = context;
        this.mode = orientationMode;
        this.sensorManager = sensorManager;
        new MatrixHolder();
        new IdentityQuaternion();
    }

    /**
     * Call this after the display rotates. The lock keeps the swap from happening during a
     * getOrientation call.
     */
    public void refreshAxisMapping() {
        synchronized (lock) {
            axisMapping = computeAxisMapping();
        }
    }

    /**
     * GAME has no case in getOrientation and goes to default.
     */
    enum OrientationMode {
        GYRO,
        ACCELEROMETER,
        GAME,
        UNSUPPORTED
    }
}
