/*
 * Holds one 4x4 float matrix, set to identity when constructed.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

public class MatrixHolder {
    public float[] matrix = new float[16];

    public MatrixHolder() {
        MatrixHelper.setIdentity(this.matrix, 0);
    }
}
