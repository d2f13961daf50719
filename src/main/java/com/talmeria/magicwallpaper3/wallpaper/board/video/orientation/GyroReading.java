/*
 * Holds the three angles that GyroSource.getOrientation hands out, converted from radians to
 * degrees and clamped to the range -45 to 45. setAngles converts directly, while setScaledAngles
 * divides the degrees by 6 first. A zero input is stored unchanged.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

public class GyroReading {
    private float azimuth = 0.0f;
    private float pitch = 0.0f;
    private float roll = 0.0f;

    /**
     * For example, 0.5 rad is 28.6 degrees and is kept, while 1.0 rad is 57.3 degrees and is
     * clamped to 45.
     */
    private float clampedDegrees(float radians) {
        return radians != 0.0f ? Math.max(-45.0f, Math.min(45.0f, (float) Math.toDegrees(radians))) : radians;
    }

    /**
     * For example, 1.0 rad is 57.3 degrees, and 57.3 / 6 gives 9.55. The clamp is only reached
     * from about 4.71 rad.
     */
    private float scaledClampedDegrees(float radians) {
        return radians != 0.0f ? Math.max(-45.0f, Math.min(45.0f, ((float) Math.toDegrees(radians)) / 6.0f)) : radians;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public void setAngles(float azimuth, float pitch, float roll) {
        this.azimuth = clampedDegrees(azimuth);
        this.pitch = clampedDegrees(pitch);
        this.roll = clampedDegrees(roll);
    }

    public float getPitch() {
        return this.pitch;
    }

    public void setScaledAngles(float azimuth, float pitch, float roll) {
        this.azimuth = scaledClampedDegrees(azimuth);
        this.pitch = scaledClampedDegrees(pitch);
        this.roll = scaledClampedDegrees(roll);
    }

    public float getRoll() {
        return this.roll;
    }

    @Override
    public String toString() {
        return "NormalizedTranslations{azimuth=" + this.azimuth + ", pitch=" + this.pitch + ", roll=" + this.roll + '}';
    }
}
