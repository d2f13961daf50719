package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered once per process for ACTION_SCREEN_OFF, which reaches only receivers registered in
 * code. With the lock screen on, the screen going off starts the charging screen while charging and
 * the lock screen otherwise, so that it stands over the keyguard when the screen comes on. Both
 * share one task, which the start clears, so a screen left from before never shows again behind.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LockScreenManager.getInstance().isLockEnabled()) {
            Class<?> screen = BatteryMonitor.getInstance().isCharging() ? ChargingActivity.class : LockerActivity2.class;
            context.startActivity(new Intent(context, screen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
