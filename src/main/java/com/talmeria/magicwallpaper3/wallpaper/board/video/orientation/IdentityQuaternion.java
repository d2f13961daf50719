/*
 * A Quaternion that starts as the identity rotation (0, 0, 0, 1). Its setters only pass through to
 * Quaternion.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

public class IdentityQuaternion extends Quaternion {
    @Override
    public void setZ(float value) {
        super.setZ(value);
    }

    @Override
    public void setW(float value) {
        super.setW(value);
    }

    @Override
    public void setY(float value) {
        super.setY(value);
    }

    @Override
    public void setX(float value) {
        super.setX(value);
    }

    /**
     * Setting w to 1 with x, y and z at 0 gives a quaternion that rotates nothing.
     */
    private void initIdentity() {
        setX(0.0f);
        setY(0.0f);
        setZ(0.0f);
        setW(1.0f);
    }

    public IdentityQuaternion() {
        new MatrixHolder();
        new Quaternion();
        initIdentity();
    }

    @Override
    public String toString() {
        return "{X: " + getX() + ", Y:" + getY() + ", Z:" + getZ() + ", W:" + getW() + "}";
    }
}
