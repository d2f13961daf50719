/*
 * Shows a full-screen charging screen over the lock screen with the time, battery level, charge
 * status, health and temperature, above a wave background driven by WaveAnimator. Battery readings
 * come from a listener set on BatteryMonitor in onCreate, are applied through the shared handler
 * and stop when the listener is cleared in onDestroy. Every touch first reaches a swipe listener
 * that fades and shrinks the top layer as the finger moves, closes the screen when a release comes
 * past the threshold, and otherwise animates the layer back in. A settings menu leads to a
 * confirmation dialog that turns the lock screen off.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeria.magicwallpaper3.R;

import java.util.Random;

public class ChargingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indexed by health code minus one: codes 1 to 7 map to entries 0 to 6, and any other code
     * shows the first entry.
     */
    static final int[] healthStatusIds = new int[]{
            R.string.health_unknown,
            R.string.health_good,
            R.string.health_overheat,
            R.string.health_dead,
            R.string.health_overvoltage,
            R.string.health_failure,
            R.string.health_cold
    };
    /**
     * Swipe length in pixels, converted from 90 dp once when the class loads; a release at or past
     * it closes the screen.
     */
    private static float swipeThreshold = DensityUtil.dp2px(90.0F);
    private View topLayer;
    private float touchDownX;
    private float touchDownY;
    /**
     * Serves both as the current layer alpha and as the counter for the fade-in. The layer starts
     * fully shown.
     */
    private float overlayProgress = 1;
    /**
     * Swipe distance divided by swipeThreshold, read on ACTION_UP to choose between finishing and
     * fading back in; it is not reset on ACTION_DOWN.
     */
    private float swipeDistanceRatio;
    private TextClock timeClock;
    private View menuCover;
    private View lockSettingView;
    private View turnOffButton;
    private View adCloseButton;
    private View adDivider;
    private View adCoverView;
    private RelativeLayout adContainer;
    /**
     * Resolved in onCreate; the usage row is hidden when no activity can handle it.
     */
    private Intent usageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
    private View usageDetailView;
    private View.OnTouchListener touchListener;
    private TextView batteryText;
    private TextView remainTimeText;
    private TextView temperatureText;
    private TextView healthText;
    private WaveAnimator waveAnimator;
    /**
     * Created with the activity on the main thread, so battery updates and fade-in steps posted
     * here run there, after onCreate has returned.
     */
    private Handler handler = new Handler();
    /**
     * Applies the value startTopLayerFadeIn already advanced and then calls it again, so the two
     * alternate until overlayProgress reaches 1.
     */
    private final Runnable fadeInStep = new Runnable() {
        @Override
        public void run() {
            setTopLayerAlpha(overlayProgress);
            startTopLayerFadeIn();
        }
    };

    private boolean useCelsius;
    /**
     * Consulted only below KitKat, where the navigation bar is not hidden by flag.
     */
    private boolean navigationBarMarginApplied = false;

    private void setTopLayerAlpha(float alpha) {
        // Out-of-range values are ignored, leaving both the stored progress and the view
        // unchanged.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        this.overlayProgress = alpha;
        // Scale follows alpha linearly from 0.9 to 1: alpha 0.5 gives 0.95, so the layer shrinks
        // by up to 10% as it fades.
        float scaleFactor = alpha * 0.1f + 0.9f;
        topLayer.setAlpha(alpha);
        topLayer.setScaleX(scaleFactor);
        topLayer.setScaleY(scaleFactor);
    }

    static String formatTemperature(int temperature, boolean useCelsius, boolean decimal) {
        double temp;
        String scaleSymbol;

        // temperature is given in tenths of a degree Celsius
        if (!useCelsius) {
            // Multiplies the tenths by 9/5, rounds to whole tenths, then converts to degrees.
            // Example 315: 2835 / 5.0 = 567.0, rounded 567, / 10 = 56.7, + 32 = 88.7 °F.
            temp = Math.round(temperature * 9 / 5.0) / 10.0 + 32;
            scaleSymbol = " °F";
        } else {
            temp = temperature / 10.0;
            scaleSymbol = " °C";
        }

        String temperatureText;
        if (decimal) {
            // Keeps the text of the double, e.g. 31.5 or 30.0.
            temperatureText = String.valueOf(temp);
        } else {
            // Rounds half up to a whole degree, e.g. 88.7 becomes 89.
            temperatureText = String.valueOf(Math.round(temp));
        }

        return String.format(temperatureText + scaleSymbol);
    }

    /**
     * Adds 0.055 every 16 ms until the value reaches 1, where the last step stops. Starting from 0
     * that takes 19 steps, about 300 ms.
     */
    private void startTopLayerFadeIn() {
        if (overlayProgress >= 1) {
            return;
        }
        overlayProgress = Math.min(overlayProgress + 0.055f, 1);
        // The new value is stored now but only drawn when fadeInStep runs 16 ms later.
        handler.postDelayed(fadeInStep, 16);
    }

    /**
     * Adds the navigation bar height to the bottom margin. Each call adds it again, which is why
     * the caller guards it with navigationBarMarginApplied.
     */
    public void appendNavigationBarBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Other layout param types leave the view unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.bottomMargin += getNavigationBarHeight();
            view.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the swipe listener before normal dispatch, so a swipe works wherever
        // it starts, even over clickable children, which still receive the event; the listener's
        // return value is ignored.
        if (touchListener != null) {
            touchListener.onTouch(null, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings menu and leaves the screen only when the menu is
        // hidden.
        if (menuCover.getVisibility() == View.VISIBLE) {
            menuCover.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(lockSettingView)) {
            menuCover.setVisibility(View.VISIBLE);
        } else if (v.equals(turnOffButton)) {
            // Confirming turns the lock screen off, reports the state read back from the manager,
            // and closes this screen.
            Dialog exitDialog = new ExitDialog(this, new ExitDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LockScreenManager.getInstance().setLockEnabled(false);
                    LockScreenReporter.reportLockState(LockScreenManager.getInstance().isLockEnabled());
                    finish();
                }
            }, true, false);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog, confirmed or not, reapplies the full-screen flags
                    // with both bars hidden.
                    updateSystemUiFlags(false, false);
                }
            });
            exitDialog.show();
            // The menu is hidden at once, while the dialog is still showing.
            menuCover.setVisibility(View.GONE);
        } else if (v.equals(menuCover)) {
            menuCover.setVisibility(View.GONE);
        } else if (v.equals(adCloseButton)) {
            // INVISIBLE keeps the divider's space; the ad container itself is not touched.
            adDivider.setVisibility(View.INVISIBLE);
        } else if (v.equals(adCoverView)) {
            // adCoverView stays null unless the roll in onCreate showed the cover, so only then
            // can this branch match.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Lets the activity show over the keyguard and dismiss a keyguard that is not secure.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_charging);

        batteryText = findViewById(R.id.chag_locker_battery_str);
        remainTimeText = findViewById(R.id.chag_remain_time);
        usageDetailView = findViewById(R.id.chag_view_use_detail);
        temperatureText = findViewById(R.id.chag_battery_temperature);
        healthText = findViewById(R.id.chag_battery_health);

        // The scale comes from a resource default, and nothing in this class changes it later.
        useCelsius = getResources().getBoolean(R.bool.use_celsius_default);

        PackageManager packageManager = getPackageManager();
        // startActivity would throw when nothing handles the intent, so the link is offered only
        // if some activity resolves it.
        ComponentName info = usageIntent.resolveActivity(packageManager);
        if (info != null) {
            usageDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(usageIntent);
                    finish();
                }
            });
        } else {
            usageDetailView.setVisibility(View.GONE);
        }

        BatteryMonitor.setChangeListener(new BatteryMonitor.BatteryChangeListener() {
            @Override
            public void onBatteryChanged(final int level, final boolean isCharging, final int health, final String remainTime, final int temperature) {
                // Readings with a level of 0 or less are dropped, leaving the previous values on
                // screen.
                if (level > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            batteryText.setText(String.valueOf(level));
                            // The wave level is the percentage as a fraction, e.g. 80 gives 0.8.
                            waveAnimator.setProgress(level / 100.f);

                            // A full charge wins over the charging state; below 100 the remaining
                            // time shows only while charging.
                            if (level == 100) {
                                remainTimeText.setText(R.string.status_fully_charged);
                            } else if (isCharging) {
                                remainTimeText.setText(remainTime);
                            } else {
                                remainTimeText.setText(R.string.status_not_charging);
                            }

                            // Example: health 2 gives index 1; 0 or 8 falls back to index 0.
                            int index = health - 1;
                            if (index < 0 || index >= healthStatusIds.length) {
                                index = 0;
                            }
                            healthText.setText(getString(healthStatusIds[index]));

                            // Shown with one decimal, e.g. 315 in Celsius mode reads 31.5 °C.
                            temperatureText.setText(formatTemperature(temperature, useCelsius, true));
                        }
                    });
                }
            }
        });


        adDivider = findViewById(R.id.chag_ad_div);
        adContainer = findViewById(R.id.chag_ad_container);

        lockSettingView = findViewById(R.id.chag_lock_setting);
        lockSettingView.setOnClickListener(this);

        turnOffButton = findViewById(R.id.chag_turn_off_btn);
        turnOffButton.setOnClickListener(this);

        adCloseButton = findViewById(R.id.chag_ad_close_btn);
        adCloseButton.setOnClickListener(this);

        menuCover = findViewById(R.id.chag_menu_cover);
        menuCover.setOnClickListener(this);


        topLayer = findViewById(R.id.chag_top_layer);

        timeClock = findViewById(R.id.chag_locker_time);
        // kk is the 1 to 24 hour pattern, and hh zero-pads 12-hour times, e.g. 09:05.
        timeClock.setFormat12Hour("hh:mm");
        timeClock.setFormat24Hour("kk:mm");

        // Show the ad cover unless a random roll falls below the remotely configured percentage
        long skipCoverPercent = FirebaseRemoteConfig.getInstance().getLong("chag_gg_djl");
        // nextInt(100) yields 0 to 99. Example: with 30 configured, rolls 0 to 29 skip the cover
        // and 30 to 99 show it; 0 always shows it and 100 or more never does.
        Random random = new Random();
        int value = random.nextInt(100);
        if (value >= (int) skipCoverPercent) {
            // Only a shown cover is assigned and given the click listener.
            adCoverView = findViewById(R.id.chag_ad_cover);
            adCoverView.setOnClickListener(this);
            adCoverView.setVisibility(View.VISIBLE);
        }

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A new touch stops a fade-in still running from the last release.
                        handler.removeCallbacks(fadeInStep);
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float currentX = event.getX();
                        float currentY = event.getY();
                        // Straight-line distance from the touch-down point, so any direction
                        // counts.
                        float distance = (float) Math.sqrt((currentX - touchDownX) * (currentX - touchDownX) + (currentY - touchDownY) * (currentY - touchDownY));
                        swipeDistanceRatio = distance / swipeThreshold;
                        // Ratios between 1 and 1.6 snap to exactly 1, leaving the layer fully
                        // faded; beyond 1.6 the layer keeps its last alpha, and either way a
                        // release closes the screen.
                        if (swipeDistanceRatio > 1 && swipeDistanceRatio < 1.6f) {
                            swipeDistanceRatio = 1;
                        }
                        if (swipeDistanceRatio <= 1) {
                            setTopLayerAlpha(1 - swipeDistanceRatio);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (swipeDistanceRatio >= 1) {
                            finish();
                        } else {
                            startTopLayerFadeIn();
                        }
                        break;
                    }
                }

                return true;
            }
        };

        LockScreenReporter.reportShown();


        WaveView waveView = findViewById(R.id.chag_bg_wave);
        // Posted battery updates run only after onCreate returns, so waveAnimator is set before
        // any of them uses it.
        waveAnimator = new WaveAnimator(waveView, findViewById(R.id.chag_full_bg));

        LockScreenManager.getInstance().onScreenShown();
    }

    @Override
    protected void onDestroy() {
        try {
            // An exception while clearing the ad container is swallowed, so the listener is still
            // cleared and super.onDestroy still runs.
            adContainer.removeAllViews();
        } catch (Exception e) {

        }

        // Drops the listener set in onCreate, so later battery changes no longer reach this
        // activity's views.
        BatteryMonitor.getInstance().clearChangeListener();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resource ids turn off the window transition animation.
        overridePendingTransition(0, 0);
        // The wave runs only between onResume and onPause.
        waveAnimator.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies full screen on each resume with both bars hidden.
        updateSystemUiFlags(false, false);
        waveAnimator.resume();
    }

    public int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        // Reads the platform's navigation_bar_height dimension, whether or not a bar is showing; 0
        // when the system does not define it.
        int id = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        } else {
            return 0;
        }
    }

    public void updateSystemUiFlags(boolean showStatusBar, boolean showNavigation) {
        // With showStatusBar, FLAG_FULLSCREEN is left out so the status bar stays visible. Both
        // variants lay content out behind the bars.
        int flag = showStatusBar ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (!showNavigation) {
            // From KitKat the navigation bar is hidden by flag; below that it stays, and the
            // unlock tip is raised by its height once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                if (!navigationBarMarginApplied) {
                    navigationBarMarginApplied = true;
                    appendNavigationBarBottomMargin(findViewById(R.id.chag_unlock_tip));
                }
            }
        }

        getWindow().getDecorView().setSystemUiVisibility(flag);
        // Transparent bars let the content laid out behind them show through.
        setSystemBarsColor(0x00000000);
    }

    public void setSystemBarsColor(int color) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Bar colours can only be set from Lollipop, and they take effect only once the window
        // draws the system bar backgrounds.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
    }
}
