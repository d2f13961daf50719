/*
 * Runs the settings screen of the parallax wallpaper. It offers an effect-strength slider, a
 * lock-screen toggle, a cache size readout with a clear button, and links for rating, sharing,
 * more apps, terms, privacy and feedback. Most buttons pass through a shared 500 ms click guard.
 * The optional buttons are shown or hidden by Firebase Remote Config flags, together with whether
 * a wallpaper was set successfully. Slider and toggle changes are saved at once through
 * ParallaxSpManager and LockScreenManager, and the lock state is re-read on resume and reported on
 * destroy.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenManager;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenReporter;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Layer;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ParallaxSettingActivity extends AppCompatActivity {
    private FirebaseRemoteConfig remoteConfig;
    private FrameLayout bottomAdContainer;
    private SeekBar transLevelBar;
    private ImageView lockerButton;
    private View lockerItem;
    private View rateButton;
    private View shareButton;
    private View moreButton;
    private View feedbackButton;
    private TextView cacheSizeText;
    private boolean lockerEnabled;
    /**
     * Effect strength as stored; the slider shows it offset by 50.
     */
    private int transLevel;
    /**
     * Time of the last accepted click; the starting value of 0 lets the first click through.
     */
    private long lastClickTime = 0L;


    /**
     * Accepts a click only when more than 500 ms have passed since the last accepted one, counting
     * a clock change in either direction. Rejected clicks leave the timestamp alone, so with an
     * accepted click at 1000 and taps at 1300 and 1600, only the tap at 1600 passes.
     */
    private boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 500) {
            this.lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Shows each optional button only when its Remote Config flag is true. The rate button also
     * needs a handler for the live wallpaper change action and a wallpaper that was set
     * successfully.
     */
    private void updateButtonVisibility() {
        if (this.remoteConfig.getBoolean("show_more_btn")) {
            this.moreButton.setVisibility(View.VISIBLE);
        } else {
            this.moreButton.setVisibility(View.GONE);
        }
        if (PPreviewActivity.isIntentAvailable(this, WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)) {
            if (!this.remoteConfig.getBoolean("show_rate_btn") || !ParallaxSpManager.getInstance().isSetWallSucc()) {
                this.rateButton.setVisibility(View.GONE);
            } else {
                this.rateButton.setVisibility(View.VISIBLE);
            }
        } else {
            // When no app handles the live wallpaper action, the rate button stays hidden and the
            // case is reported.
            this.rateButton.setVisibility(View.GONE);
            EventLogger.reportBug("no_wp_action_no_rate_btn");
        }
        if (this.remoteConfig.getBoolean("show_feedback_btn")) {
            this.feedbackButton.setVisibility(View.VISIBLE);
        } else {
            this.feedbackButton.setVisibility(View.GONE);
        }
        if (this.remoteConfig.getBoolean("show_share_btn")) {
            this.shareButton.setVisibility(View.VISIBLE);
        } else {
            this.shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the more-apps link in the Play Store app first. If that launch throws, for instance
     * when no app handles it, the web link is opened instead, and a second failure is only
     * printed.
     */
    private void openMoreLink() {
        try {
            String storeLink = this.remoteConfig.getString("more_btn_store_link");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String httpLink = this.remoteConfig.getString("more_btn_http_link");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(httpLink));
                startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reflects lockerEnabled in the toggle image; call it after every change to that field.
     */
    private void updateLockerIcon() {
        if (this.lockerEnabled) {
            this.lockerButton.setImageResource(R.drawable.btn_on);
        } else {
            this.lockerButton.setImageResource(R.drawable.btn_off);
        }
    }

    /**
     * Shares a plain-text message naming the app and its Play Store page, with a referrer
     * parameter, through a system chooser; a missing handler is reported instead of crashing.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_subject, getResources().getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_body, getResources().getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dshare"));
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.navigation_view_share)));
        } catch (ActivityNotFoundException e) {
            EventLogger.reportBug("share_failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parallax_setting);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // A stored strength of 80 shows as progress 30, and a progress of p is saved as p + 50.
        this.transLevel = ParallaxSpManager.getInstance().getEfStrength();
        this.lockerEnabled = LockScreenManager.getInstance().isLockEnabled();
        this.bottomAdContainer = (FrameLayout) findViewById(R.id.setting_bottom_ad_div);
        this.transLevelBar = (SeekBar) findViewById(R.id.setting_trans_level_bar);
        // The progress is set before the listener is attached, so this initial value is not saved
        // back or posted.
        this.transLevelBar.setProgress(this.transLevel - 50);
        this.transLevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress change, including mid-drag and non-user changes, and
                // then posts a new Layer on the EventBus.
                ParallaxSpManager.getInstance().setEfStrength(progress + 50);
                EventBus.getDefault().post(new Layer());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        this.lockerButton = (ImageView) findViewById(R.id.setting_set_locker_btn);
        this.lockerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each accepted tap flips the toggle, saves it, redraws the icon and reports 1 for
                // on or 0 for off.
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    if (!ParallaxSettingActivity.this.lockerEnabled) {
                        ParallaxSettingActivity.this.lockerEnabled = true;
                        LockScreenManager.getInstance().setLockEnabled(ParallaxSettingActivity.this.lockerEnabled);
                        ParallaxSettingActivity.this.updateLockerIcon();
                        EventLogger.reportSetAsLock("1");
                        return;
                    }
                    ParallaxSettingActivity.this.lockerEnabled = false;
                    LockScreenManager.getInstance().setLockEnabled(ParallaxSettingActivity.this.lockerEnabled);
                    ParallaxSettingActivity.this.updateLockerIcon();
                    EventLogger.reportSetAsLock("0");
                }
            }
        });

        this.lockerItem = findViewById(R.id.setting_set_locker_item);

        // The lock-screen row appears only once a wallpaper has been set successfully.
        if (ParallaxSpManager.getInstance().isSetWallSucc()) {
            this.lockerItem.setVisibility(View.VISIBLE);
        } else {
            this.lockerItem.setVisibility(View.GONE);
        }

        this.rateButton = findViewById(R.id.setting_rate_us_btn);
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rate, share, more and feedback each pass the click guard before opening their
                // dialog or intent.
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    new RateDialog(ParallaxSettingActivity.this).show();
                }
            }
        });
        this.shareButton = findViewById(R.id.setting_share_btn);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    shareApp();
                }
            }
        });

        this.moreButton = findViewById(R.id.setting_more_btn);
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    openMoreLink();
                }
            }
        });
        
        findViewById(R.id.setting_terms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    // Terms and privacy links come from Remote Config and open through
                    // NetworkUtils.startIntent as a view action.
                    String termsLink = ParallaxSettingActivity.this.remoteConfig.getString("terms_link");
                    NetworkUtils.startIntent(ParallaxSettingActivity.this, Intent.ACTION_VIEW, termsLink, null);
                }
            }
        });
        findViewById(R.id.setting_privacy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    String privacyLink = ParallaxSettingActivity.this.remoteConfig.getString("privacy_link");
                    NetworkUtils.startIntent(ParallaxSettingActivity.this, Intent.ACTION_VIEW, privacyLink, null);
                }
            }
        });
        this.feedbackButton = findViewById(R.id.setting_feedback_btn);
        this.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParallaxSettingActivity.this.isClickAllowed()) {
                    new FeedbackNewDialog(ParallaxSettingActivity.this).show();
                }
            }
        });

        this.cacheSizeText = (TextView) findViewById(R.id.setting_clean_cache_des);
        // The folder size is divided by 1048576 (1 MB) and shown with one decimal. For example,
        // 2097152 bytes shows " (2.0 MB)".
        float cacheSize = ((float) NetworkUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory())) / 1048576.0f;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        this.cacheSizeText.setText(" (" + decimalFormat.format(cacheSize) + " MB)");
        // Clearing skips the click guard and writes 0.0 MB without measuring the folder again.
        findViewById(R.id.setting_clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.getInstance().clearDiskCache();
                ParallaxSettingActivity.this.cacheSizeText.setText(" (0.0 MB)");
            }
        });
        // When isPuser is false, a counter rises by one per screen open until it reaches the
        // remote set_banner_ec_times value. With a limit of 3 and a stored value of 2, it becomes
        // 3, and later opens leave it at 3.
        if (!ParallaxSpManager.getInstance().isPuser()) {
            int ebt = ParallaxSpManager.getInstance().getSetBanEcTimes();
            if (ebt < ((int) FirebaseRemoteConfig.getInstance().getLong("set_banner_ec_times"))) {
                ParallaxSpManager.getInstance().setSetBanEcTimes(ebt + 1);
            }
        }

        // Runs last, after every button field has been assigned, since it sets their visibility.
        updateButtonVisibility();
    }

    @Override
    protected void onDestroy() {
        // Reports the lock state as saved in LockScreenManager, which includes any toggles made on
        // this screen.
        LockScreenReporter.reportLockState(LockScreenManager.getInstance().isLockEnabled());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock state is re-read from LockScreenManager so the toggle matches the stored value
        // each time the screen returns.
        this.lockerEnabled = LockScreenManager.getInstance().isLockEnabled();
        updateLockerIcon();
    }
}
