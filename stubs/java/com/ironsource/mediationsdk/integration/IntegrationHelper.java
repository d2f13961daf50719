/*
 * Stand-in for the IronSource integration checker: it only logs that no ad network is integrated.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "ads stand-in: no ad network integrated");
    }
}
