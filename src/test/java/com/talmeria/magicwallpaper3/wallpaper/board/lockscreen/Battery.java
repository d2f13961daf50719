/*
 * Gives the lock-screen tests singletons bound to the current test's application, and a way to
 * feed battery broadcasts. reset uses reflection to rebuild the LockScreenManager and
 * BatteryMonitor instances when their context is another application. It also clears
 * BatteryMonitor's static level, status, time left and listeners. send broadcasts
 * ACTION_BATTERY_CHANGED and idles the main looper so receivers have run before it returns.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test support: fresh lock singletons on this test's application, and battery broadcasts. */
final class Battery {

    /**
     * The singletons and BatteryMonitor's static state outlive a test: these start over on this
     * test's application unless the application made them.
     */
    static void reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context is compared by identity, so an instance made for an earlier test's
        // application is replaced.
        if (get(LockScreenManager.getInstance(), "context") != app) {
            set(LockScreenManager.class, "instance", null);
            LockScreenManager.init(app);
        }
        if (get(BatteryMonitor.getInstance(), "context") != app) {
            set(BatteryMonitor.class, "instance", null);
            BatteryMonitor.initSingleton(app);
        }
        set(BatteryMonitor.class, "batteryLevel", -1f);
        set(BatteryMonitor.class, "status", 0);
        set(BatteryMonitor.class, "timeRemaining", null);
        set(BatteryMonitor.class, "changeListener", null);
        set(BatteryMonitor.class, "statusListener", null);
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The null owner passed to field.set means only static fields can be written.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The values go into the intent as given, with no range checks.
     */
    static void send(int level, int scale, int status, int health, int temperature) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        shadowOf(getMainLooper()).idle();
    }

    static void charging(int level) {
        // With a scale of 100 the level is already a percent; status is charging, health is good
        // and the temperature is fixed at 305.
        send(level, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 305);
    }
}
