/*
 * Full-screen lock screen shown over the keyguard with time, date, battery state and an ad area,
 * dismissed by dragging. Every touch passes through dispatchTouchEvent to a listener that measures
 * drag distance from the down point: the top layer fades and shrinks as the drag grows, a release
 * past swipeThreshold finishes the activity, and a shorter release animates the layer back with a
 * 16 ms handler loop. Battery updates arrive through BatteryMonitor's static status listener, set
 * in onCreate and cleared in onDestroy, so BatteryMonitor must be initialised before this activity
 * is destroyed.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;

import java.util.Random;

public class LockerActivity2 extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = LockerActivity2.class.getSimpleName();

    private BatteryIconView batteryIcon;
    private TextView batteryText;
    private TextClock timeView;
    private RelativeLayout adContainer;
    private View adDivider;
    private View turnOffButton;
    private View settingButton;
    private View menuCover;
    private View adCloseButton;
    private View adCover;
    private View topLayer;

    /**
     * Latest drag distance divided by swipeThreshold; only set on moves and read on release to
     * decide whether to finish.
     */
    private float swipeProgress;
    /**
     * 1 means the top layer is fully visible and full size; 0 means transparent at 90% scale.
     */
    private float fadeProgress = 1;
    /**
     * 90 dp converted to pixels once, when the class loads.
     */
    private static float swipeThreshold = DensityUtil.dp2px(90.0F);


    private View.OnTouchListener touchListener;
    private float downX;
    private float downY;
    private Handler handler = new Handler();
    /**
     * Applies the value animateFadeIn computed, then asks for the next one; the loop ends once a
     * step applies 1, because animateFadeIn then returns without posting.
     */
    private final Runnable fadeInStep = new Runnable() {
        @Override
        public void run() {
            setFadeProgress(fadeProgress);
            animateFadeIn();
        }
    };

    /**
     * Values outside 0 to 1 are ignored. Scale maps 0..1 onto 0.9..1.0, e.g. 0.5 gives alpha 0.5
     * and scale 0.95.
     */
    private void setFadeProgress(float progress) {
        if (progress >= 0 && progress <= 1) {
            fadeProgress = progress;
            topLayer.setAlpha(progress);
            progress = progress * 0.1f + 0.9f;
            topLayer.setScaleX(progress);
            topLayer.setScaleY(progress);
        }

    }

    private void animateFadeIn() {
        if (fadeProgress >= 1) {
            return;
        }

        // Steps of 0.055 every 16 ms bring progress from 0 to 1 in 19 frames, about 300 ms. The
        // last step stops at 1.
        fadeProgress = Math.min(fadeProgress + 0.055f, 1);


        handler.postDelayed(fadeInStep, 16);

    }

    private void updateBattery(final int level, final boolean charging) {
        // Posts to the activity's handler so the views are changed on the UI thread whatever
        // thread reports the battery change.
        handler.post(new Runnable() {
            @Override
            public void run() {
                batteryIcon.setProgress(level);
                batteryIcon.setCharging(charging);
                batteryText.setText(level + "%");
            }
        });

    }


    private boolean marginApplied = false;

    /**
     * Adds the navigation bar height to the existing bottom margin, so each call pushes the view
     * up again; views without margin params are left alone.
     */
    public void appendNavigationBarBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.bottomMargin += this.getNavigationBarHeight();
            view.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the swipe listener before any child view; its return value is
        // ignored, so children still get the event. The listener does not use its view argument,
        // so null is passed.
        if (touchListener != null) {
            touchListener.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getNavigationBarHeight() {
        final Resources res = Resources.getSystem();
        // Looks up the framework dimension by name; 0 when the system has no such resource.
        final int resourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }


    public void applyImmersiveFlags(final boolean showStatusBar, final boolean showNavigation) {
        // Both variants lay content out behind the bars with sticky immersive mode; only the
        // hidden-status-bar variant adds FULLSCREEN.
        final int statusFlag = !showStatusBar
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int hideMenuFlag = 0;
        if (!showNavigation) {
            // KitKat and later hide the navigation bar; older versions leave it shown and instead
            // lift the unlock tip above it, once per activity, guarded by marginApplied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                hideMenuFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                if (!marginApplied) {
                    marginApplied = true;
                    appendNavigationBarBottomMargin(findViewById(R.id.c_unlock_tip));
                }
            }
        }


        this.getWindow().getDecorView().setSystemUiVisibility(statusFlag | hideMenuFlag);
        this.setBarColor(Color.TRANSPARENT);
    }

    public void setBarColor(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // This flag lets the window draw its own bar backgrounds, which the bar colors set
            // below need.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setNavigationBarColor(color);

            window.setStatusBarColor(color);
        }
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open menu cover and only leaves the activity when no menu is
        // showing.
        if (menuCover.getVisibility() == View.VISIBLE) {
            menuCover.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        // Confirming the dialog disables the lock screen and closes this activity; the menu cover
        // is hidden right away while the dialog is open.
        if (view.equals(settingButton)) {
            new ExitDialog(this, new ExitDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LockScreenManager.getInstance().setLockEnabled(false);
                    finish();
                }
            }, false, true).show();

            menuCover.setVisibility(View.GONE);
        } else if (view.equals(menuCover)) {
            menuCover.setVisibility(View.GONE);
        } else if (view.equals(adCloseButton)) {
            // Hides only the ad divider; the ad container itself stays.
            adDivider.setVisibility(View.INVISIBLE);
        } else if (view.equals(turnOffButton)) {
            LockScreenManager.getInstance().turnOffScreen();
        } else if (view.equals(adCover)) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {

        super.onCreate(bundle);

        Window window = this.getWindow();

        // Lets the activity show above the lock screen and dismiss a keyguard that has no secure
        // lock.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Log.e(TAG, "lock act create start");



        this.setContentView(R.layout.activity_locker2);

        this.batteryIcon = (BatteryIconView) findViewById(R.id.c_locker_battery_icon);
        this.batteryText = (TextView) findViewById(R.id.c_locker_battery_str);

        // Called at once with the cached values; a level of 0 or below, including the -1 before
        // any reading, is skipped, and charging is derived from the status code.
        BatteryMonitor.setStatusListener(new BatteryMonitor.PowerStateListener() {
            @Override
            public void onStatusChanged(int progress, boolean charging, int state) {
                if (progress > 0) {
                    updateBattery(progress, state == BatteryManager.BATTERY_STATUS_CHARGING);
                }

            }
        });

        adDivider = findViewById(R.id.c_ad_div);
        adContainer = (RelativeLayout) findViewById(R.id.c_ad_container);

        settingButton = findViewById(R.id.c_lock_setting);
        settingButton.setOnClickListener(this);

        turnOffButton = findViewById(R.id.c_turn_off_btn);
        turnOffButton.setOnClickListener(this);

        adCloseButton = findViewById(R.id.c_ad_close_btn);
        adCloseButton.setOnClickListener(this);

        menuCover =  findViewById(R.id.c_menu_cover);
        menuCover.setOnClickListener(this);

        topLayer = findViewById(R.id.c_top_layer);
        timeView = (TextClock) findViewById(R.id.c_locker_time);
        // Hours and minutes on two lines; kk counts hours 1 to 24.
        timeView.setFormat12Hour("hh\nmm");
        timeView.setFormat24Hour("kk\nmm");



        // A Remote Config value, cast to int, sets how often the ad cover appears.
        int cover = (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("sp_gg_djl");

        Random random = new Random();
        // nextInt(100) yields 0 to 99, so a value of 30 shows the cover on about 70% of creations,
        // 0 shows it every time and 100 or more never does.
        if (random.nextInt(100) >= cover) {
            adCover = findViewById(R.id.c_ad_cover);
            adCover.setOnClickListener(this);
            adCover.setVisibility(View.VISIBLE);
        }

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch stops a fade-in still running from the last release.
                        handler.removeCallbacks(fadeInStep);
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:



                        // Straight-line distance from the down point, so a drag in any direction
                        // counts.
                        float dis = (float) Math.sqrt(  (event.getX() - downX) * (event.getX() - downX) +
                                (event.getY() - downY) * (event.getY() - downY));

                        float prog = dis / swipeThreshold;

                        swipeProgress = prog;

                        float smallProg;
                        // Between 1 and 1.6 times the threshold the layer is held fully faded. At
                        // 1.6 or beyond nothing is applied and the layer keeps its last state.
                        // E.g. a 45 dp drag gives 0.5, so alpha 0.5, and 135 dp gives 1.5, so
                        // alpha 0.
                        if (prog > 1 && prog < 1.6f) {
                            smallProg = 1;
                        } else {
                            smallProg = prog;
                        }


                        if (smallProg <= 1) {
                            setFadeProgress(1 - smallProg);
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        // Releasing at or past the threshold dismisses the lock screen; otherwise
                        // the layer fades back in from its current progress in steps of 0.055.
                        if (swipeProgress >= 1) {
                            finish();
                        } else {
                            animateFadeIn();
                        }
                        break;
                }
                // Reports every event as handled, which has no effect because dispatchTouchEvent
                // ignores the result.
                return true;
            }
        };

        LockScreenReporter.reportShown();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "lock act desctory");

        try {
            // A failure while clearing the ad views is logged and reported so the rest of
            // onDestroy still runs.
            adContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.reportBug("lock remove view err");
        }


        // Drops the static listener so BatteryMonitor no longer calls into this destroyed
        // activity.
        BatteryMonitor.getInstance().clearStatusListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "on new intent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Turns off the transition animation when the activity pauses.
        overridePendingTransition(0, 0);
    }



    protected void onPostCreate(final Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onresume");
        // Hides both bars again on each resume.
        applyImmersiveFlags(false, false);
    }
}
