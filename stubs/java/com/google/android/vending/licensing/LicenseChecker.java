/*
 * Stand-in for the licence verification library's checker and the licence server behind it
 * (Google Play licensing, not served here). It takes the app's key and salt directly, where the
 * library takes them through its policy. There is no licence server: every check is refused, on
 * the main thread, as not licensed.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /** The server's answer for a copy that is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, String encodedPublicKey, byte[] salt) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(NOT_LICENSED));
    }
}
