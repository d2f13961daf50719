/*
 * Stores a quaternion's x, y, z and w, all starting at zero. The getters are package-private and
 * the setters are public.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

class Quaternion {
    /**
     * The order is x, y, z, w, and each getter and setter works on its own index.
     */
    final float[] values = new float[4];

    Quaternion() {
        values[0] = 0.0f;
        values[1] = 0.0f;
        values[2] = 0.0f;
        values[3] = 0.0f;
    }

    float getX() {
        return this.values[0];
    }

    public void setW(float value) {
        this.values[3] = value;
    }

    float getY() {
        return this.values[1];
    }

    public void setZ(float value) {
        this.values[2] = value;
    }

    float getZ() {
        return this.values[2];
    }

    public void setY(float value) {
        this.values[1] = value;
    }

    float getW() {
        return this.values[3];
    }

    public void setX(float value) {
        this.values[0] = value;
    }

    @Override
    public String toString() {
        return "X:" + this.values[0] + " Y:" + this.values[1] + " Z:" + this.values[2] + " W:" + this.values[3];
    }
}
