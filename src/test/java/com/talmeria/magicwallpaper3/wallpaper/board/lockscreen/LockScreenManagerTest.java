/*
 * Checks that the lock switch in ParallaxSettingActivity toggles LockScreenManager, and that the
 * value survives a new singleton built by init. Each click flips the current setting, so the test
 * starts from off, expects on after the first click, and expects off after a second click.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {

    @Test
    public void theSettingsSwitchTurnsTheLockOnAndOffAndTheSettingIsKept() throws Exception {
        Battery.reset();
        // Starting from off makes the first click turn the lock on.
        LockScreenManager.getInstance().setLockEnabled(false);
        Robolectric.setupActivity(ParallaxSettingActivity.class).findViewById(R.id.setting_set_locker_btn).performClick();
        assertTrue(LockScreenManager.getInstance().isLockEnabled());

        // The next process reads it back.
        Battery.set(LockScreenManager.class, "instance", null);
        LockScreenManager.init(RuntimeEnvironment.getApplication());
        assertTrue(LockScreenManager.getInstance().isLockEnabled());

        Robolectric.setupActivity(ParallaxSettingActivity.class).findViewById(R.id.setting_set_locker_btn).performClick();
        assertFalse(LockScreenManager.getInstance().isLockEnabled());
    }
}
