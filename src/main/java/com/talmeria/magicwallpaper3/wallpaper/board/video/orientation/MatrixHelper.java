/*
 * Static helpers for 4x4 float matrices stored column-major in arrays at a given offset.
 * rotateMatrix builds an axis-angle rotation in a shared scratch buffer and multiplies it into the
 * caller's matrix. setIdentity resets a matrix.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

class MatrixHelper {
    /**
     * Indices 0 to 15 hold the rotation and 16 to 31 hold the product. Because the buffer is
     * static and shared, rotateMatrix locks on it.
     */
    private static final float[] scratchMatrix = new float[32];

    private static float length(float x, float y, float z) {
        return (float) Math.sqrt((x * x) + (y * y) + (z * z));
    }

    /**
     * Indices 0, 5, 10 and 15 form the diagonal in both row-major and column-major layout. The
     * array needs at least offset + 16 entries.
     */
    public static void setIdentity(float[] m, int offset) {
        for (int i = 0; i < 16; i++) {
            m[offset + i] = 0.0F;
        }
        for (int i = 0; i < 16; i += 5) {
            m[offset + i] = 1.0F;
        }
    }

    /**
     * Computes m = m * R, so the rotation is applied in m's own axes. The product is built in the
     * second half of the scratch buffer and copied back, which keeps m from being overwritten
     * while it is still being read.
     */
    public static void rotateMatrix(float[] m, int offset, float degrees, float x, float y, float z) {
        synchronized (scratchMatrix) {
            setRotation(scratchMatrix, 0, degrees, x, y, z);
            multiplyMatrices(scratchMatrix, 16, m, offset, scratchMatrix, 0);
            System.arraycopy(scratchMatrix, 16, m, offset, 16);
        }
    }

    // Column-major 4x4 multiplication: result = lhs * rhs
    private static void multiplyMatrices(float[] result, int resultOffset, float[] lhs, int lhsOffset, float[] rhs, int rhsOffset) {
        result[resultOffset + 0] = (lhs[lhsOffset + 0] * rhs[rhsOffset + 0]) + (lhs[lhsOffset + 4] * rhs[rhsOffset + 1]) + (lhs[lhsOffset + 8] * rhs[rhsOffset + 2]) + (lhs[lhsOffset + 12] * rhs[rhsOffset + 3]);
        result[resultOffset + 1] = (lhs[lhsOffset + 1] * rhs[rhsOffset + 0]) + (lhs[lhsOffset + 5] * rhs[rhsOffset + 1]) + (lhs[lhsOffset + 9] * rhs[rhsOffset + 2]) + (lhs[lhsOffset + 13] * rhs[rhsOffset + 3]);
        result[resultOffset + 2] = (lhs[lhsOffset + 2] * rhs[rhsOffset + 0]) + (lhs[lhsOffset + 6] * rhs[rhsOffset + 1]) + (lhs[lhsOffset + 10] * rhs[rhsOffset + 2]) + (lhs[lhsOffset + 14] * rhs[rhsOffset + 3]);
        result[resultOffset + 3] = (lhs[lhsOffset + 3] * rhs[rhsOffset + 0]) + (lhs[lhsOffset + 7] * rhs[rhsOffset + 1]) + (lhs[lhsOffset + 11] * rhs[rhsOffset + 2]) + (lhs[lhsOffset + 15] * rhs[rhsOffset + 3]);
        result[resultOffset + 4] = (lhs[lhsOffset + 0] * rhs[rhsOffset + 4]) + (lhs[lhsOffset + 4] * rhs[rhsOffset + 5]) + (lhs[lhsOffset + 8] * rhs[rhsOffset + 6]) + (lhs[lhsOffset + 12] * rhs[rhsOffset + 7]);
        result[resultOffset + 5] = (lhs[lhsOffset + 1] * rhs[rhsOffset + 4]) + (lhs[lhsOffset + 5] * rhs[rhsOffset + 5]) + (lhs[lhsOffset + 9] * rhs[rhsOffset + 6]) + (lhs[lhsOffset + 13] * rhs[rhsOffset + 7]);
        result[resultOffset + 6] = (lhs[lhsOffset + 2] * rhs[rhsOffset + 4]) + (lhs[lhsOffset + 6] * rhs[rhsOffset + 5]) + (lhs[lhsOffset + 10] * rhs[rhsOffset + 6]) + (lhs[lhsOffset + 14] * rhs[rhsOffset + 7]);
        result[resultOffset + 7] = (lhs[lhsOffset + 3] * rhs[rhsOffset + 4]) + (lhs[lhsOffset + 7] * rhs[rhsOffset + 5]) + (lhs[lhsOffset + 11] * rhs[rhsOffset + 6]) + (lhs[lhsOffset + 15] * rhs[rhsOffset + 7]);
        result[resultOffset + 8] = (lhs[lhsOffset + 0] * rhs[rhsOffset + 8]) + (lhs[lhsOffset + 4] * rhs[rhsOffset + 9]) + (lhs[lhsOffset + 8] * rhs[rhsOffset + 10]) + (lhs[lhsOffset + 12] * rhs[rhsOffset + 11]);
        result[resultOffset + 9] = (lhs[lhsOffset + 1] * rhs[rhsOffset + 8]) + (lhs[lhsOffset + 5] * rhs[rhsOffset + 9]) + (lhs[lhsOffset + 9] * rhs[rhsOffset + 10]) + (lhs[lhsOffset + 13] * rhs[rhsOffset + 11]);
        result[resultOffset + 10] = (lhs[lhsOffset + 2] * rhs[rhsOffset + 8]) + (lhs[lhsOffset + 6] * rhs[rhsOffset + 9]) + (lhs[lhsOffset + 10] * rhs[rhsOffset + 10]) + (lhs[lhsOffset + 14] * rhs[rhsOffset + 11]);
        result[resultOffset + 11] = (lhs[lhsOffset + 3] * rhs[rhsOffset + 8]) + (lhs[lhsOffset + 7] * rhs[rhsOffset + 9]) + (lhs[lhsOffset + 11] * rhs[rhsOffset + 10]) + (lhs[lhsOffset + 15] * rhs[rhsOffset + 11]);
        result[resultOffset + 12] = (lhs[lhsOffset + 0] * rhs[rhsOffset + 12]) + (lhs[lhsOffset + 4] * rhs[rhsOffset + 13]) + (lhs[lhsOffset + 8] * rhs[rhsOffset + 14]) + (lhs[lhsOffset + 12] * rhs[rhsOffset + 15]);
        result[resultOffset + 13] = (lhs[lhsOffset + 1] * rhs[rhsOffset + 12]) + (lhs[lhsOffset + 5] * rhs[rhsOffset + 13]) + (lhs[lhsOffset + 9] * rhs[rhsOffset + 14]) + (lhs[lhsOffset + 13] * rhs[rhsOffset + 15]);
        result[resultOffset + 14] = (lhs[lhsOffset + 2] * rhs[rhsOffset + 12]) + (lhs[lhsOffset + 6] * rhs[rhsOffset + 13]) + (lhs[lhsOffset + 10] * rhs[rhsOffset + 14]) + (lhs[lhsOffset + 14] * rhs[rhsOffset + 15]);
        result[resultOffset + 15] = (lhs[lhsOffset + 3] * rhs[rhsOffset + 12]) + (lhs[lhsOffset + 7] * rhs[rhsOffset + 13]) + (lhs[lhsOffset + 11] * rhs[rhsOffset + 14]) + (lhs[lhsOffset + 15] * rhs[rhsOffset + 15]);
    }

    /**
     * Writes a column-major rotation of the given degrees about axis (x, y, z). The bottom row and
     * the translation column are set to (0, 0, 0, 1).
     */
    private static void setRotation(float[] rm, int rmOffset, float degrees, float x, float y, float z) {
        rm[rmOffset + 3] = 0.0f;
        rm[rmOffset + 7] = 0.0f;
        rm[rmOffset + 11] = 0.0f;
        rm[rmOffset + 12] = 0.0f;
        rm[rmOffset + 13] = 0.0f;
        rm[rmOffset + 14] = 0.0f;
        rm[rmOffset + 15] = 1.0f;
        // Degrees to radians: 90 gives 1.5708, and -180 gives -3.1416.
        float rads = degrees * 0.017453292f;
        float s = (float) Math.sin(rads);
        float c = (float) Math.cos(rads);
        // Fast path for the X axis: column 1 becomes (0, c, s) and column 2 becomes (0, -s, c). At
        // 90 degrees, y is carried onto z.
        if (1.0f == x && 0.0f == y && 0.0f == z) {
            rm[rmOffset + 5] = c;
            rm[rmOffset + 10] = c;
            rm[rmOffset + 6] = s;
            rm[rmOffset + 9] = -s;
            rm[rmOffset + 1] = 0.0f;
            rm[rmOffset + 2] = 0.0f;
            rm[rmOffset + 4] = 0.0f;
            rm[rmOffset + 8] = 0.0f;
            rm[rmOffset + 0] = 1.0f;
        } else if (0.0f == x && 1.0f == y && 0.0f == z) {
            rm[rmOffset + 0] = c;
            rm[rmOffset + 10] = c;
            rm[rmOffset + 8] = s;
            rm[rmOffset + 2] = -s;
            rm[rmOffset + 1] = 0.0f;
            rm[rmOffset + 4] = 0.0f;
            rm[rmOffset + 6] = 0.0f;
            rm[rmOffset + 9] = 0.0f;
            rm[rmOffset + 5] = 1.0f;
        } else if (0.0f == x && 0.0f == y && 1.0f == z) {
            rm[rmOffset + 0] = c;
            rm[rmOffset + 5] = c;
            rm[rmOffset + 1] = s;
            rm[rmOffset + 4] = -s;
            rm[rmOffset + 2] = 0.0f;
            rm[rmOffset + 6] = 0.0f;
            rm[rmOffset + 8] = 0.0f;
            rm[rmOffset + 9] = 0.0f;
            rm[rmOffset + 10] = 1.0f;
        } else {
            float mag = length(x, y, z);
            // An axis that is not unit length is normalised first. An all-zero axis gives mag 0
            // and an infinite reciprocal, so every entry set below becomes NaN.
            if (1.0f != mag) {
                float recipMag = 1.0f / mag;
                x *= recipMag;
                y *= recipMag;
                z *= recipMag;
            }
            float oneMinusC = 1.0f - c;
            float xy = x * y;
            float yz = y * z;
            float zx = z * x;
            float xs = x * s;
            float ys = y * s;
            float zs = z * s;
            // General axis-angle formula. For example, axis (1, 1, 0) at 180 degrees normalises to
            // 0.707 each, with c = -1, s = 0 and oneMinusC = 2. Entries 0 and 5 become 0, entries
            // 1 and 4 become 1, and entry 10 becomes -1, which swaps x and y and negates z.
            rm[rmOffset + 0] = (x * x * oneMinusC) + c;
            rm[rmOffset + 4] = (xy * oneMinusC) - zs;
            rm[rmOffset + 8] = (zx * oneMinusC) + ys;
            rm[rmOffset + 1] = (xy * oneMinusC) + zs;
            rm[rmOffset + 5] = (y * y * oneMinusC) + c;
            rm[rmOffset + 9] = (yz * oneMinusC) - xs;
            rm[rmOffset + 2] = (zx * oneMinusC) - ys;
            rm[rmOffset + 6] = (yz * oneMinusC) + xs;
            rm[rmOffset + 10] = c + (oneMinusC * (z * z));
        }
    }
}
