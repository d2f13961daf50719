package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GyroSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    /** Degrees of a value in radians as the accelerometer mode scales them: divided by 6. */
    private static float scaled(double radians) {
        return (float) Math.toDegrees(radians) / 6.0f;
    }

    private static void sleep() throws InterruptedException {
        Thread.sleep(15); // more than the 10 ms between accepted changes
    }

    private GyroReading tilt(TiltController source, float x, float y) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        source.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, 9.8f}).build());
        return source.getOrientation(false);
    }

    @Test
    public void readingsAreDegreesClampedTo45AndScaledOnesAreDividedBy6() {
        GyroReading reading = new GyroReading();
        reading.setAngles(0.0f, 0.5f, 1.0f);
        assertEquals(0.0f, reading.getAzimuth(), 0.0f);
        assertEquals(28.648f, reading.getPitch(), 1e-3f);
        assertEquals(45.0f, reading.getRoll(), 0.0f);
        reading.setScaledAngles(0.0f, 1.0f, -4.8f);
        assertEquals(9.549f, reading.getPitch(), 1e-3f);
        assertEquals(-45.0f, reading.getRoll(), 0.0f);
    }

    @Test
    public void matrixHelperSetsIdentityAtItsOffsetAndRotatesAsGlMatrixDoes() {
        float[] m = new float[20];
        m[3] = 7.0f;
        MatrixHelper.setIdentity(m, 4);
        assertArrayEquals(new float[]{0, 0, 0, 7, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, m, 0.0f);

        float[][] axes = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {1, 1, 0}, {2, -1, 3}};
        for (float[] axis : axes) {
            float[] ours = new float[16];
            for (int i = 0; i < 16; i++) ours[i] = i * 0.37f - 2.0f;
            float[] gl = ours.clone();
            MatrixHelper.rotateMatrix(ours, 0, 75.0f, axis[0], axis[1], axis[2]);
            Matrix.rotateM(gl, 0, 75.0f, axis[0], axis[1], axis[2]);
            assertArrayEquals(gl, ours, 1e-5f);
        }
        // The comment's example: axis (1, 1, 0) at 180 degrees swaps x and y.
        float[] swap = new float[16];
        MatrixHelper.setIdentity(swap, 0);
        MatrixHelper.rotateMatrix(swap, 0, 180.0f, 1, 1, 0);
        assertEquals(0.0f, swap[0], 1e-6f);
        assertEquals(1.0f, swap[1], 1e-6f);
    }

    @Test
    public void gyroscopeRotationsAddUpAndReAnchorAtTheLimit() {
        AccelerometerController source = new AccelerometerController(sensorManager, context);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        source.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(1_000_000_000L).setValues(new float[]{0, 0, 0}).build());
        // 1 rad/s about y over 20,000,000 ns: half angle 0.01.
        source.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(1_020_000_000L).setValues(new float[]{0, 1, 0}).build());
        assertArrayEquals(new float[]{0, (float) Math.sin(0.01), 0, (float) Math.cos(0.01)}, source.quaternion, 1e-7f);

        // Each reading adds the rotation held since the last one; in portrait a turn of -1 rad
        // about y is a roll of 1 rad. The first reading is the zero point.
        SensorManager.getRotationMatrixFromVector(source.rotationMatrix, new float[]{0, (float) Math.sin(-0.5), 0, (float) Math.cos(-0.5)});
        assertEquals(0.0f, source.getOrientation(false).getRoll(), 1e-4f);
        assertEquals(45.0f, source.getOrientation(false).getRoll(), 1e-4f); // 57.3 clamped
        // Reference moved to 2.0 - 0.785 = 1.215, so turning back 0.1 rad reads 0.685 rad at once.
        SensorManager.getRotationMatrixFromVector(source.rotationMatrix, new float[]{0, (float) Math.sin(0.05), 0, (float) Math.cos(0.05)});
        GyroReading back = source.getOrientation(false);
        assertEquals((float) Math.toDegrees(0.685398), back.getRoll(), 1e-3f);
        assertEquals(0.0f, back.getPitch(), 1e-4f);
    }

    @Test
    public void accelerometerChangesPassThresholdAndIntervalAndAreSmoothed() throws Exception {
        TiltController source = new TiltController(sensorManager, context);
        tilt(source, 0, 0); // the zero point
        sleep();
        // Both axes change, and each is taken.
        GyroReading reading = tilt(source, 1, 1);
        assertEquals(scaled(0.2), reading.getRoll(), 1e-4f);
        assertEquals(scaled(0.2), reading.getPitch(), 1e-4f);
        // x changes again within 10 ms of its last taken change: it stays at 1.
        reading = tilt(source, 2, 1);
        assertEquals(scaled(0.36), reading.getRoll(), 1e-4f);
        sleep();
        reading = tilt(source, 1.1f, 1); // 0.1 is under the 0.15 threshold: x stays at 1
        assertEquals(scaled(0.488), reading.getRoll(), 1e-4f);
        assertEquals(scaled(0.488), reading.getPitch(), 1e-4f);
    }

    @Test
    public void accelerometerAxesFollowTheDisplayRotationAndReAnchorTheirOwnValue() throws Exception {
        shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        TiltController source = new TiltController(sensorManager, context);
        tilt(source, 0, 0);
        sleep();
        GyroReading reading = null;
        for (int i = 0; i < 20; i++) {
            reading = tilt(source, 6, 0); // in landscape x tilts pitch
        }
        float filtered = 6.0f * (1.0f - (float) Math.pow(0.8, 20));
        assertEquals(45.0f, reading.getPitch(), 1e-3f);
        assertEquals(0.0f, reading.getRoll(), 0.0f);
        sleep();
        reading = tilt(source, 0, 0);
        // The reference moved to filtered - 4.71 (270 degrees / 6 = 45), so coming back reads
        // below the limit at once.
        assertEquals(scaled(0.8 * filtered - (filtered - 4.712389)), reading.getPitch(), 1e-2f);
        assertEquals(0.0f, reading.getRoll(), 0.0f);
    }
}
