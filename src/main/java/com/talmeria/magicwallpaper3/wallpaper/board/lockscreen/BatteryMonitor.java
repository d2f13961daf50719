/*
 * Keeps a process-wide snapshot of battery level, charge state, health, temperature and
 * charge-time text, fed by one receiver for the sticky battery-changed broadcast that is
 * registered when initSingleton first builds the instance. The snapshot lives in static fields, so
 * the two static listener setters can give a new listener the current values at once, before the
 * next broadcast. Each broadcast updates the statics and, while charging, passes the intent
 * through ChargeEstimator and ChargeTimeCalculator to build the remaining-time text, then calls
 * whichever listeners are set. initSingleton must run before getInstance, which throws otherwise.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.talmeria.magicwallpaper3.R;

public class BatteryMonitor {

    /**
     * Starts at -1 to mark that no reading has arrived yet, so a listener set before the first
     * broadcast is handed -1 as the level.
     */
    private static float batteryLevel = -1f;

    private static boolean charging;

    private static int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;

    /**
     * Stays 0 until the first broadcast supplies a status.
     */
    private static int status;

    /**
     * Null until a broadcast arrives while charging; it is only rewritten while charging, so after
     * unplugging it keeps the last text.
     */
    private static String timeRemaining;

    private static int temperature;

    private static BatteryMonitor instance;

    private BatteryMonitor(Context context) {
        // Uses the application context so the receiver registration and preferences do not depend
        // on the lifetime of the caller's context.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("battery_info", Context.MODE_PRIVATE);
        timeEstimator = new ChargeTimeCalculator(this.context);
        estimator = new ChargeEstimator();
        // For this sticky action registerReceiver returns the latest battery intent, or null,
        // which seeds the estimator with the current state before any callback.
        Intent batteryIntent = this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            estimator.update(batteryIntent, prefs);
        }
    }

    public static BatteryMonitor getInstance() {
        if (instance != null) {
            return instance;
        }

        // initSingleton must have run first.
        throw new RuntimeException("call initSingleton() before getInstance.");
    }

    public static void initSingleton(Context context) {
        // Only the first call builds the instance; later calls and their contexts are ignored.
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
    }

    public static void setChangeListener(BatteryChangeListener client) {
        changeListener = client;

        // Calls the new listener at once with the cached values, with the level truncated to int;
        // client must be non-null because it is called directly.
        client.onBatteryChanged((int) batteryLevel, charging, health, timeRemaining, temperature);
    }


    public static void setStatusListener(PowerStateListener listener) {
        statusListener = listener;

        listener.onStatusChanged((int) batteryLevel, charging, status);
    }


    private Context context;

    SharedPreferences prefs;

    private static PowerStateListener statusListener;

    private static BatteryChangeListener changeListener;

    private ChargeTimeCalculator timeEstimator;

    private ChargeEstimator estimator;

    private int plugged = 0;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context2, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                int latestStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                // A missing plug extra is read as AC.
                int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

                charging = latestStatus == BatteryManager.BATTERY_STATUS_CHARGING;


                // Converts to a percentage of the reported scale, e.g. level 45 with scale 100
                // gives 45.0, and level 9 with scale 10 gives 90.0.
                float latestLevel = level * 100f / scale;

                if (status == 0) {
                    status = latestStatus;
                }

                if (latestStatus != status) {
                    status = latestStatus;
                }

                if (batteryLevel < 0) {
                    batteryLevel = latestLevel;
                }

                if (latestLevel != batteryLevel) {
                    batteryLevel = latestLevel;
                }

                if (temp != temperature) {
                    temperature = temp;
                }

                if (plugged != plugType) {
                    plugged = plugType;
                }


                // The estimator and remaining-time text are only updated while the status is
                // charging.
                if (charging) {
                    if (intent != null) {
                        estimator.update(intent, prefs);
                    }

                    timeEstimator.setMode(-3);
                    timeEstimator.estimate(estimator);

                    // Fills remaining.duration with days, hours and minutes, which are formatted
                    // below.
                    estimator.remaining.compute();
                    StringBuilder sb = new StringBuilder();


                    if (estimator.remaining.duration.days != 0) {
                        sb.append(estimator.remaining.duration.days);
                        sb.append(" d ");
                    }

                    // Once a larger unit is appended, smaller ones are written even when zero: 1
                    // day, 0 h, 5 min gives "1 d 0 h 5 min ", and 2 h 30 min gives "2 h 30 min ".
                    // If all three are zero the text stays empty and gets no suffix.
                    if (estimator.remaining.duration.hours != 0 || sb.length() != 0) {
                        sb.append(estimator.remaining.duration.hours);
                        sb.append(" h ");
                    }

                    if (estimator.remaining.duration.minutes != 0 || sb.length() != 0) {
                        sb.append(estimator.remaining.duration.minutes);
                        sb.append(" min ");
                    }

                    if (sb.length() != 0) {
                        sb.append(context.getString(R.string.until_charged));
                    }

                    timeRemaining = sb.toString();
                }

                // Listeners are called on every battery broadcast, even when no value changed.
                if (changeListener != null) {
                    changeListener.onBatteryChanged((int) batteryLevel, charging, health, timeRemaining, temperature);
                }

                if (statusListener != null) {
                    statusListener.onStatusChanged((int) batteryLevel, charging, status);
                }


            }
        }
    };

    public boolean isCharging() {
        return charging;
    }

    /**
     * Instance methods that clear the static listener fields, so they affect every caller.
     */
    public void clearChangeListener() {
        changeListener = null;
    }


    public void clearStatusListener() {
        statusListener = null;
    }

    interface BatteryChangeListener {
        void onBatteryChanged(int level, boolean currentlyCharging, int currentHealth, String timeLeft, int temperature);
    }


    interface PowerStateListener {
        void onStatusChanged(int batteryLevel, boolean currentlyCharging, int currentStatus);
    }
}
