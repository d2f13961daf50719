package com.talmeria.magicwallpaper3;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Test-only: changes a value that the remote-config stand-in read from the app's defaults. The
 * next app start reads the defaults again.
 */
public class RemoteConfigValues {

    public static void set(String key, String value) {
        Map<String, String> values = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "values");
        values.put(key, value);
    }
}
