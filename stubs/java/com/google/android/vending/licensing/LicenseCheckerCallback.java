/*
 * Stand-in for the licence verification library's callback (Google Play licensing, not served
 * here): the answer to a licence check.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
