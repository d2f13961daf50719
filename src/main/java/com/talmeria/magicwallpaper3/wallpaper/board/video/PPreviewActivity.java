/*
 * Previews a layered wallpaper and applies it as this app's live wallpaper, gated by a purchase or
 * a coin unlock when the item needs one. On the first resume, prepareWallpaper either uses up to
 * three images from the image loader's disk cache or downloads them in sequence. During a download
 * it shows timed fake progress until real progress arrives, then showPreview adds a
 * WallpaperSurfaceView. Applying copies the cached files into the files directory on a background
 * task, saves their paths in ParallaxSpManager and starts the system live-wallpaper flow. Billing
 * callbacks, coin unlocks and EventBus events refresh which apply button shows and what it does.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.ImageLoaderUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Frame;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Marker;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Sprite;
import com.talmeria.magicwallpaper3.wallpaper.board.video.render.WallpaperSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import lib.helpers.WindowHelper;
import lib.board.app.content.base.databases.Database;
import lib.board.app.content.base.helpers.FileHelper;
import lib.board.app.content.base.applications.WallpaperBoardApplication;
import lib.board.app.content.base.models.Wallpaper;

/**
 * Also serves as the billing handler for the BillingProcessor built in onCreate; the UI work in
 * those callbacks is posted through handler.
 */
public class PPreviewActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Fake progress percent driven by progressRunner, counting from 0 up to 8 while no real
     * download progress has arrived.
     */
    private int progressValue;
    /**
     * Set once a real download percent exceeds the fake value, which stops progressRunner from
     * advancing.
     */
    private boolean progressFinished;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * image-loader progress callbacks update views there.
     */
    Handler handler = new Handler();
    long loadStartTime;
    /**
     * Targets for the three image loads; loadPreviewImage finds the file index by matching against
     * these, and onDestroy cancels any that are still pending.
     */
    NonViewAware imageAware1;
    NonViewAware imageAware2;
    NonViewAware imageAware3;
    private TextView applyButton;
    private View applyFreeButton;
    private View.OnClickListener applyClickListener;
    private LinearLayout bottomLayout;
    private View noNetworkView;
    /**
     * Makes prepareWallpaper run only on the first onResume, not on every return to the screen.
     */
    private boolean loadStarted;
    /**
     * When true, the next onResume runs copyVideoFiles once and clears the flag.
     */
    private boolean needsReload;
    private FrameLayout topAdContainer;
    private RelativeLayout glViewContainer;

    /**
     * Absolute disk-cache paths handed to the surface view; the second and third stay null when
     * the item has no such URL.
     */
    String previewPath1;
    String previewPath2;
    String previewPath3;
    /**
     * Fixed copy targets in the app's files directory, set in onCreate; static so the static
     * CopyWallpaperTask can save them as the applied paths.
     */
    public static String wallpaperFile1;
    public static String wallpaperFile2;
    public static String wallpaperFile3;
    private String wallpaperUrl = null;
    private Wallpaper wallpaperItem;
    private BillingProcessor billingProcessor;

    /**
     * The static target paths are filled first because copy tasks started later read them.
     * wallpaperItem comes from the database, keyed by the "url" extra, and nearly every later
     * method reads it. The coin listener built here is attached to the free button only by
     * bindApplyAction, which first runs from showPreview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parallax_preview);

        wallpaperFile1 = getFilesDir() + File.separator + "curr_wp1";
        wallpaperFile2 = getFilesDir() + File.separator + "curr_wp2";
        wallpaperFile3 = getFilesDir() + File.separator + "curr_wp3";

        WindowHelper.setScreenOrientation(this, WindowHelper.Orientation.PORTRAIT_ONLY);

        billingProcessor = new BillingProcessor(this, b.h.a.b.a_2.d(), this);
        progressBar = (ProgressBar) findViewById(R.id.preview_progress);
        progressText = (TextView) findViewById(R.id.preview_progress_str);
        applyButton = (TextView) findViewById(R.id.preview_apply_btn);
        applyFreeButton = findViewById(R.id.preview_apply_free_btn);
        TextView applyFreeText = (TextView) findViewById(R.id.preview_apply_free_btn_str);
        noNetworkView = findViewById(R.id.preview_no_network);
        glViewContainer = (RelativeLayout) findViewById(R.id.preview_gl_view_container);
        topAdContainer = (FrameLayout) findViewById(R.id.preview_top_ad_div);
        bottomLayout = (LinearLayout) findViewById(R.id.preview_bottom);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            wallpaperUrl = extras.getString("url");
            wallpaperItem = Database.get(this).getWallpaper(wallpaperUrl);
        } else {
            EventLogger.reportBug("PPreviewActivity104");
        }

        updateButtonVisibility();

        // move the title bar below the status bar
        setupTitleBar(findViewById(R.id.preview_title_div));

        adjustBottomPadding();

        // With at least one coin this unlocks, asking for confirmation first only when the remote
        // flag unlock_confirm_dia is on; with zero coins it opens GetCoinDialog instead.
        applyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                //判断金币数量
                if (CoinManager.getInstance().getCoins() > 0) {
                    if (FirebaseRemoteConfig.getInstance().getBoolean("unlock_confirm_dia")) {
                        //提示解锁
                        new UnlockConfirmDialog(PPreviewActivity.this, new UnlockConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                unlockWallpaper();
                            }
                        }).show();
                    } else {
                        unlockWallpaper();
                    }
                } else {
                    //获取金币
                    new GetCoinDialog(PPreviewActivity.this, 2).show();
                }
            }
        };
        ParallaxSpManager.getInstance().isPuser();

        // Only non-premium users advance the pre-banner counter and get ads preloaded. The counter
        // rises by one per preview until it reaches the pre_banner_ec_times remote value; for
        // example, with a cap of 3 it reads 1, 2, 3 and then stays at 3.
        if (!ParallaxSpManager.getInstance().isPuser()) {
            int ec = ParallaxSpManager.getInstance().getPreBanEcTimes();
            if (ec < (int) FirebaseRemoteConfig.getInstance().getLong("pre_banner_ec_times")) {
                ec++;
                ParallaxSpManager.getInstance().setPreBanEcTimes(ec);
            }

            preloadInterstitialAd();
            preloadRewardedAd();
        }
    }

    /**
     * Last percent pushed to the UI. It is shared across all three file downloads, so repeated
     * callbacks with the same percent are dropped.
     */
    private int lastPercent = 0;

    /**
     * True when the current system live wallpaper belongs to this app's package; a static image
     * wallpaper yields null info and therefore false.
     */
    private static boolean isLiveWallpaperActive(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    /**
     * Returns true when the wallpaper was applied or the system picker was opened, and false when
     * starting the picker throws. If this app's live wallpaper already runs, it only posts a Frame
     * event, marks success and shows ApplyingDialog, finishing the activity when that dialog is
     * dismissed.
     */
    public static boolean applyLiveWallpaper(final Activity activity) {
        if (isLiveWallpaperActive(activity)) {
            EventBus.getDefault().post(new Frame());
            ParallaxSpManager.getInstance().setSetWallSucc(true);
            Dialog dialog = new ApplyingDialog(activity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            });
            dialog.show();
            return true;
        }
        // Otherwise it prefers the picker that preselects MyWallpaperService. When no activity
        // handles that action, it falls back to the generic chooser and reports set_wp_fail1.
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (isIntentAvailable(activity, WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)) {
            i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String pkg = activity.getPackageName();
            String cls = MyWallpaperService.class.getCanonicalName();
            i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
        } else {
            i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            EventLogger.reportBug("set_wp_fail1");
        }
        // Success is recorded as soon as the picker starts, before the user confirms anything
        // there, and the preview closes at once.
        try {
            activity.startActivity(i);
            ParallaxSpManager.getInstance().setSetWallSucc(true);
            activity.finish();
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.set_live_wp_err),
                    Toast.LENGTH_SHORT).show();
            EventLogger.reportBug("set_wp_fail2");
            return false;
        }
    }

    /**
     * Blocks overlapping copies in copyVideoFiles; it is set there and cleared in
     * CopyWallpaperTask.onPostExecute.
     */
    private boolean loading = false;

    /**
     * Copies up to three cached files to the fixed targets off the main thread, then applies the
     * wallpaper. The activity is held weakly; if it is gone when a successful copy ends, the paths
     * are still saved but nothing is applied.
     */
    private static class CopyWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<PPreviewActivity> activityRef;
        private File sourceFile1;
        private File targetFile1;
        private File sourceFile2;
        private File targetFile2;
        private File sourceFile3;
        private File targetFile3;
        private long startTime;

        CopyWallpaperTask(File f1, File t1, File f2, File t2, File f3, File t3, PPreviewActivity activity) {
            sourceFile1 = f1;
            targetFile1 = t1;
            targetFile2 = t2;
            sourceFile2 = f2;
            targetFile3 = t3;
            sourceFile3 = f3;
            activityRef = new WeakReference<>(activity);

            startTime = System.currentTimeMillis();
        }


        /**
         * Overwrites dst with src in 1 KB chunks; both streams are closed even when a read or
         * write throws, and the exception still reaches the caller.
         */
        public void copyFile(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst, false); // overwrite
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                copyFile(sourceFile1, targetFile1);
                if (null != sourceFile2) {
                    copyFile(sourceFile2, targetFile2);
                }
                if (null != sourceFile3) {
                    copyFile(sourceFile3, targetFile3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            super.onPostExecute(ok);
            PPreviewActivity activity = activityRef.get();
            if (null != activity) {
                // The copy is over: a later apply tap copies again if this one does not close
                // the preview.
                activity.loading = false;
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.progressText.setVisibility(View.INVISIBLE);
            }

            // apply it
            if (ok) {
                EventLogger.reportCopyVideoTime(System.currentTimeMillis() - startTime);

                String file1 = wallpaperFile1;
                String file2 = "";
                String file3 = "";
                if (null != sourceFile2) {
                    file2 = wallpaperFile2;
                }

                if (null != sourceFile3) {
                    file3 = wallpaperFile3;
                }

                ParallaxSpManager.getInstance().setWallPaths(file1, file2, file3);
                if (null != activity) {
                    applyLiveWallpaper(activity);
                }

            } else {
                EventLogger.reportBug("copy_v_err");
                if (null != activity) {
                    String file1 = sourceFile1.getAbsolutePath();
                    String file2 = "";
                    String file3 = "";
                    if (null != sourceFile2) {
                        file2 = sourceFile2.getAbsolutePath();
                    }

                    if (null != sourceFile3) {
                        file3 = sourceFile3.getAbsolutePath();
                    }
                    ParallaxSpManager.getInstance().setWallPaths(file1, file2, file3);
                    applyLiveWallpaper(activity);
                }
            }
        }
    }

    /**
     * Turns loader byte counts into a percent; for example, 512000 of 2048000 bytes gives 25. The
     * size-and-file line is built on the first callback of each file, because loadPreviewImage
     * clears it. Only percents above the fake value are drawn, so a real 5% during a fake 7% is
     * skipped, and the first value drawn ends progressRunner.
     */
    private void onDownloadProgress(int fileIndex, final String imageUri, View view,
                                    final int current, final int total) {
        if (null == progressDetail) {
            progressDetail = getString(R.string.wallpaper_property_size, FileHelper.getFormattedSize(total)) + "\n"
                    + getString(R.string.downloading_file, fileIndex);
        }
        final int percent = current * 100 / total;
        if (lastPercent == percent) return;
        lastPercent = percent;
        if (percent > progressValue) {
            progressFinished = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(percent);
                    progressText.setText(formatProgressText(percent));
                }
            });
        }
    }

    /**
     * True when at least one activity resolves the bare action with the default category.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Requests an IronSource interstitial only when none is ready, logging each request with the
     * back_p tag.
     */
    private void preloadInterstitialAd() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
            EventLogger.reportAdRequest("back_p");
            Log.e("PPreview", "load int ad.pre...");
        } else {
            Log.e("PPreview", "have ad..do nothing.pre.");
        }
    }

    /**
     * Same pattern for rewarded video, logged as reward_p.
     */
    private void preloadRewardedAd() {
        if (!IronSource.isRewardedVideoAvailable()) {
            IronSource.loadRewardedVideo();
            EventLogger.reportAdRequest("reward_p");
            Log.e("PPreview", "load reward ad....");
        } else {
            Log.e("PPreview", "have reward ad..do nothing..");
        }
    }

    /**
     * Spends one coin and records the unlock in the database, in CoinManager and on the in-memory
     * item, then refreshes both buttons so the apply button takes over. With the remote flag
     * unlock_auto_apply on, it starts the copy and apply at once; otherwise it only shows a toast.
     */
    private void unlockWallpaper() {
        Database.get(this).setUnlocked(wallpaperItem.getUrl(), true);
        CoinManager.getInstance().addUnlockedWallpaper(wallpaperItem.getUrl());
        CoinManager.getInstance().spendCoins(1);
        wallpaperItem.setUnlocked(true);
        updateButtonVisibility();
        updateApplyButton();
        bindApplyAction();
        if (FirebaseRemoteConfig.getInstance().getBoolean("unlock_auto_apply")) {
            copyVideoFiles();
        } else {
            Toast.makeText(this, getString(R.string.unlocked), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets only the label: buy text for a paid item not owned through its product, the premium
     * product or an unlock, and apply text otherwise.
     */
    private void updateApplyButton() {
        if (wallpaperItem.isPaid()) {
            // require billing
            if (billingProcessor.isPurchased(wallpaperItem.getProductId())
                    || billingProcessor.isPurchased("premium") ||
                    wallpaperItem.isUnlocked()) {
                applyButton.setText(R.string.wallpaper_apply);
            } else {
                applyButton.setText(R.string.buy_btn_desc);
            }
        } else {
            applyButton.setText(R.string.wallpaper_apply);
        }
    }

    /**
     * Uses the same condition as updateButtonVisibility, so the listener lands on whichever button
     * is visible. The free button gets the coin listener; the apply button gets onApplyClicked.
     */
    private void bindApplyAction() {
        if (isPurchaseRequired() && !ParallaxSpManager.getInstance().isPuser()
                && !wallpaperItem.isUnlocked()) {
            applyFreeButton.setOnClickListener(applyClickListener);
            applyFreeButton.setAlpha(1.0f);
        } else {
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onApplyClicked(view);
                }
            });
            applyButton.setAlpha(1.0f);
        }
    }

    /**
     * The coin button shows only for a paid item without a product id, for a non-premium user,
     * when the item is not yet unlocked; every other case shows the apply button.
     */
    private void updateButtonVisibility() {
        if (isPurchaseRequired() && !ParallaxSpManager.getInstance().isPuser() && !wallpaperItem.isUnlocked()) {
            applyFreeButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            applyFreeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the bottom bar by the navigation bar height; before Lollipop the padding is always 0.
     */
    private void adjustBottomPadding() {
        // no bottom padding on phones in landscape or in multi-window mode
        int diff = WindowHelper.getNavigationBarHeight(this);
        int bottom = diff;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!getResources().getBoolean(R.bool.android_helpers_tablet_mode)
                    && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                bottom = 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && isInMultiWindowMode()) {
                bottom = 0; // small window
            }
        } else {
            bottom = 0;
        }
        bottomLayout.setPadding(0, 0, 0, bottom);
    }

    /**
     * True for paid items without a product id, which this screen unlocks with coins. Paid items
     * with a product id go through billing in onApplyClicked.
     */
    private boolean isPurchaseRequired() {
        return wallpaperItem.isPaid()
                && TextUtils.isEmpty(wallpaperItem.getProductId());
    }

    /**
     * Applies free items and owned paid items at once. Otherwise it starts the purchase and warns
     * when the billing service is unavailable. A completed purchase only relabels the button
     * through onProductPurchased, so the user must tap again to apply.
     */
    private void onApplyClicked(View view) {
        if (wallpaperItem.isPaid()) {
            // require billing
            if (billingProcessor.isPurchased(wallpaperItem.getProductId())
                    || billingProcessor.isPurchased("premium")
                    || wallpaperItem.isUnlocked()
            ) {
                copyVideoFiles();
            } else {
                EventLogger.reportBuyClick(wallpaperItem.getName());
                billingProcessor.purchase(this, wallpaperItem.getProductId());
                if (!BillingProcessor.isIabServiceAvailable(this)) {
                    Toast.makeText(this, R.string.no_billing, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            copyVideoFiles();
        }
    }


    /**
     * Given to ImageLoadListener with each load; its onReady either starts the next layer's load
     * or shows the preview.
     */
    interface PreloadCallback {
        void onReady();
    }

    /**
     * The preview counts as ready only when the first file and each further set layer are in the
     * disk cache. The third URL is checked only when the second is set.
     */
    private void prepareWallpaper() {
        File currFile1 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl());
        boolean readyToShow = true;
        if (currFile1 != null && currFile1.exists()) {
            if (!TextUtils.isEmpty(wallpaperItem.getUrl2())) {
                File currFile2 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl2());
                if (currFile2 != null && currFile2.exists()) {
                    if (!TextUtils.isEmpty(wallpaperItem.getUrl3())) {
                        File currFile3 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl3());
                        if (currFile3 == null || !currFile3.exists()) {
                            readyToShow = false;
                        }
                    }
                } else {
                    readyToShow = false;
                }
            }
        } else {
            readyToShow = false;
        }

        if (readyToShow) {
            previewPath1 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl()).getAbsolutePath();
            if (!TextUtils.isEmpty(wallpaperItem.getUrl2())) {
                previewPath2 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl2()).getAbsolutePath();
            }
            if (!TextUtils.isEmpty(wallpaperItem.getUrl3())) {
                previewPath3 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl3()).getAbsolutePath();
            }
            showPreview();
        } else {
            //未下载好
            if (NetworkUtils.isNetworkAvailable(PPreviewActivity.this)) {
                loadStartTime = System.currentTimeMillis();
                progressValue = 0;
                progressFinished = false;
                handler.post(progressRunner);
                DisplayImageOptions.Builder builder = ImageLoaderUtils.newOptionsBuilder();
                // Disk caching only, because copyVideoFiles later reads the downloaded files from
                // the disk cache.
                builder.cacheInMemory(false);
                builder.cacheOnDisk(true);
                final DisplayImageOptions options = builder.build();

                imageAware1 = new NonViewAware(wallpaperItem.getUrl(), new ImageSize(300, 300), ViewScaleType.CROP);
                loadPreviewImage(wallpaperItem.getUrl(), imageAware1, options, new PreloadCallback() {
                    @Override
                    public void onReady() {
                        if (!TextUtils.isEmpty(wallpaperItem.getUrl2())) {
                            imageAware2 = new NonViewAware(wallpaperItem.getUrl2(), new ImageSize(300, 300), ViewScaleType.CROP);
                            loadPreviewImage(wallpaperItem.getUrl2(), imageAware2, options, new PreloadCallback() {
                                @Override
                                public void onReady() {
                                    if (!TextUtils.isEmpty(wallpaperItem.getUrl3())) {
                                        imageAware3 = new NonViewAware(wallpaperItem.getUrl3(), new ImageSize(300, 300), ViewScaleType.CROP);
                                        loadPreviewImage(wallpaperItem.getUrl3(), imageAware3, options, new PreloadCallback() {
                                            @Override
                                            public void onReady() {
                                                showPreview();
                                                EventLogger.reportDownloadWallpaper("succ");
                                                EventLogger.reportDownloadSuccessTime((System.currentTimeMillis() - loadStartTime) / 1000);
                                            }
                                        });
                                    } else {
                                        showPreview();
                                        EventLogger.reportDownloadWallpaper("succ");
                                        EventLogger.reportDownloadSuccessTime((System.currentTimeMillis() - loadStartTime) / 1000);
                                    }
                                }
                            });
                        } else {
                            showPreview();
                            EventLogger.reportDownloadWallpaper("succ");
                            EventLogger.reportDownloadSuccessTime((System.currentTimeMillis() - loadStartTime) / 1000);
                        }
                    }
                });
            } else {
                // Without a network nothing is loaded, and the no-network view replaces the
                // progress widgets. loadStarted is already true, so a later resume does not retry.
                EventLogger.reportDownloadWallpaper("no_net");
                Toast.makeText(PPreviewActivity.this, R.string.network_failed, Toast.LENGTH_LONG).show();
                noNetworkView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Leaves the progress in an indeterminate loading state until a Marker event hides it, binds
     * the apply action, then adds a full-size surface view fed with the preview paths.
     */
    private void showPreview() {
        ParallaxSpManager.getInstance().resetSessionCount();
        progressBar.setIndeterminate(true);
        progressText.setText(R.string.wallpaper_loading);
        bindApplyAction();
        WallpaperSurfaceView glSurfaceView = new WallpaperSurfaceView(this);
        glSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        glSurfaceView.setSource(previewPath1, previewPath2, previewPath3);
        glViewContainer.addView(glSurfaceView);
    }

    /**
     * Detail line shown under the percent; built lazily per file in onDownloadProgress and cleared
     * at the start of each load.
     */
    String progressDetail = null;

    /**
     * Derives the 1-based file index from which stored aware object was passed. An unknown object
     * is reported and the method returns without calling the callback, which ends the chain.
     */
    private void loadPreviewImage(final String imageUri, NonViewAware imageAware, DisplayImageOptions options, final PreloadCallback callback) {
        progressDetail = null;
        int index = 0;
        if (imageAware.equals(imageAware1)) {
            index = 1;
        } else if (imageAware.equals(imageAware2)) {
            index = 2;
        } else if (imageAware.equals(imageAware3)) {
            index = 3;
        } else {
            EventLogger.reportBug("nonViewAware null");
            return;
        }
        // The index is copied because the lambda can capture only an effectively final variable.
        int loaderIndex = index;
        ImageLoader.getInstance().displayImage(imageUri, imageAware, options,
                new ImageLoadListener(this, index, imageUri, callback),
                (imageUri1, view, current, total)
                        -> onDownloadProgress(loaderIndex, imageUri1, view, current, total));
    }

    /**
     * Starts a purchase for the event's label, acting only on events whose index is 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoBuyEvent(LabeledIndex pb) {
        if (pb.index == 2) {
            billingProcessor.purchase(this, pb.label);
        }
    }

    /**
     * Hides the progress widgets 300 ms after a Marker event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewLoadedEvent(Marker event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * On Lollipop and later, pushes the title down by the status bar height by editing its
     * existing layout params in place.
     */
    public void setupTitleBar(final View titleDiv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int sbHeight = WindowHelper.getStatusBarHeight(this);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleDiv.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + sbHeight, lp.rightMargin, lp.bottomMargin);
        }
    }

    /**
     * Produces, for example, "25%" alone, or "25%" followed by a newline and the detail line when
     * one is set.
     */
    private String formatProgressText(int percent) {
        StringBuilder sb = new StringBuilder();
        sb.append(percent).append("%");
        if (null != progressDetail) {
            sb.append("\n").append(progressDetail);
        }
        return sb.toString();
    }

    /**
     * Ignores the call while a copy is running. Sources are the disk-cache files of each URL and
     * targets are the fixed files-directory paths; a layer with an empty URL passes null for both,
     * and CopyWallpaperTask skips it. Each call builds a new cached thread pool for this single
     * task.
     */
    private void copyVideoFiles() {
        if (loading) return;
        loading = true;

        EventLogger.reportApplyClick(wallpaperItem.getName());
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(R.string.wallpaper_loading);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        File file1 = new File(wallpaperFile1);
        File cacheFile1 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl());

        File file2 = null;
        File cacheFile2 = null;
        if (!TextUtils.isEmpty(wallpaperItem.getUrl2())) {
            file2 = new File(wallpaperFile2);
            cacheFile2 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl2());
        }

        File file3 = null;
        File cacheFile3 = null;
        if (!TextUtils.isEmpty(wallpaperItem.getUrl3())) {
            file3 = new File(wallpaperFile3);
            cacheFile3 = ImageLoader.getInstance().getDiskCache().get(wallpaperItem.getUrl3());
        }
        CopyWallpaperTask task = new CopyWallpaperTask(cacheFile1, file1, cacheFile2, file2, cacheFile3, file3, this);
        ExecutorService executorService = Executors.newCachedThreadPool();
        task.executeOnExecutor(executorService);
    }

    /**
     * Advances the fake progress by one every 100 ms, reaching at most 8 after about 800 ms. It
     * reposts itself only while both conditions hold, so it stops for good once progressFinished
     * is set.
     */
    private Runnable progressRunner = new Runnable() {
        @Override
        public void run() {
            if (progressValue < 8) {
                if (!progressFinished) {
                    progressValue++;
                    progressBar.setProgress(progressValue);
                    progressText.setText(formatProgressText(progressValue));
                    handler.postDelayed(progressRunner, 100);
                }
            }
        }
    };

    /**
     * Releases billing, sets the application-wide previewClosed flag and cancels any image loads
     * still running for this screen.
     */
    @Override
    protected void onDestroy() {
        if (null != billingProcessor) {
            billingProcessor.release();
        }
        WallpaperBoardApplication.previewClosed = true;
        if (null != imageAware1) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware1);
        }
        if (null != imageAware2) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware2);
        }
        if (null != imageAware3) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware3);
        }
        super.onDestroy();
    }

    /**
     * The first resume starts the load. Every resume posts a Sprite event; while
     * isFirstTimePreview is true it also shows ParallaxTipDialog after 800 ms, and the flag is
     * cleared only when that delayed runnable runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(PPreviewActivity.this);
        if (needsReload) {
            needsReload = false;
            copyVideoFiles();
        }
        if (!loadStarted) {
            loadStarted = true;
            prepareWallpaper();
        }

        EventBus.getDefault().post(new Sprite());
        if (ParallaxSpManager.getInstance().isFirstTimePreview()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ParallaxSpManager.getInstance().setFirstTimePreview(false);
                    new ParallaxTipDialog(PPreviewActivity.this).show();
                }
            }, 800);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 注册事件 EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // 取消注册事件 EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Purchase state is known once billing initializes, so the apply label is refreshed here and
     * again after the purchase history is restored.
     */
    @Override
    public void onBillingInitialized() {
        Log.i("PPreview", "billing inited");
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateApplyButton();
            }
        });
    }

    /**
     * A purchase of this item's product only relabels the button. The premium product marks the
     * user premium in CoinManager and ParallaxSpManager, swaps the coin button for the apply
     * button and hides the top ad container. The ten_coins product adds 10 coins, posts
     * Flag(false) and runs ConsumePurchaseTask on its own executor.
     */
    @Override
    public void onProductPurchased(final String productId, PurchaseInfo details) {
        if (wallpaperItem.getProductId().equals(productId)) {
            EventLogger.reportBuyResult("succ: " + productId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateApplyButton();
                }
            });
        }
        if ("premium".equals(productId)) {
            CoinManager.getInstance().setUnlocked(true);
            ParallaxSpManager.getInstance().setPuser(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PPreviewActivity.this, getString(R.string.premium_succ), Toast.LENGTH_SHORT).show();
                    updateButtonVisibility();
                    updateApplyButton();
                    bindApplyAction();
                    topAdContainer.setVisibility(View.GONE);
                }
            });


        } else if ("ten_coins".equals(productId)) {
            CoinManager.getInstance().addCoins(10);
            EventBus.getDefault().post(new Flag(false));
            ConsumePurchaseTask task = new ConsumePurchaseTask(billingProcessor, productId);
            ExecutorService executorService = Executors.newCachedThreadPool();
            task.executeOnExecutor(executorService);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PPreviewActivity.this, getString(R.string.premium_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateApplyButton();
            }
        });
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            EventLogger.reportBuyResult(String.valueOf(errorCode));
        }
    }
}
