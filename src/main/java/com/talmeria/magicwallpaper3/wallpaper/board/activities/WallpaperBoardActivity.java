/*
 * Runs the main screen and ties together its drawer, billing, ads and event bus. onCreate binds
 * views, wires the drawer toggle and click listeners, and creates the billing processor and ad
 * listeners. It shows the collection page on a fresh start, then runs x0 either at once or after
 * the licence checker allows it. Billing callbacks post small runnables to the handler, which call
 * r0 to re-read premium and push it to the coin and parallax stores and to the UI. The activity
 * listens on the default EventBus only between onStart and onStop.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.board.app.content.base.helpers.LocaleHelper;
import lib.board.app.content.base.tasks.WallpaperLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.android.material.navigation.NavigationView;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.callbacks.ActivityCallback;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.ActivityConfig;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.AboutFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.CollectionFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.FavoritesFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.fragments.SettingsFragment;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners.WallpaperBoardListener;
import com.talmeria.magicwallpaper3.wallpaper.board.video.CoinManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.RatePopDialog;
import com.talmeria.magicwallpaper3.wallpaper.board.video.SelfPromoteActivity;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Sprite;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Toggle;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Token;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a drawer of pages over the collection page, behind the licence check, with the
 * billing and ad hooks of premium, coins and the back interstitial.
 */
public abstract class WallpaperBoardActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        WallpaperBoardListener, ActivityCallback, WallpaperLoader.Callback, BillingProcessor.IBillingHandler {

    /**
     * These three views are filled by ButterKnife.bind in onCreate; they stay package-private so
     * the helper classes in this package can reach them.
     */
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.premiumBtn)
    View mPremiumBtn;

    /**
     * Set in onCreate; NavigationDrawerToggle also uses it to open the donation dialog.
     */
    FragmentManager fragmentManager;

    /**
     * Kept for syncState and configuration changes, which the toggle needs to draw its toolbar
     * icon correctly.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer index picked last, 0 to 4; set by handleNavigationItem and acted on when the drawer
     * closes.
     */
    int selectedNavIndex;
    /**
     * Index of the page actually on screen; saved under "navIndex" and restored into both index
     * fields.
     */
    int previousNavIndex;
    /**
     * Created during field initialisation on the main thread, so posted runnables and the delayed
     * loader run on the main thread.
     */
    Handler handler = new Handler();
    ActivityConfig navigationConfig;
    FirebaseRemoteConfig remoteConfig;
    /**
     * True only between a Token event and the next rewarded-video close.
     */
    private boolean rewardShowing = false;
    /**
     * Created in onCreate and released in onDestroy.
     */
    BillingProcessor billingProcessor;

    /**
     * The app's settings for this screen: licence check and donation products.
     */
    public abstract ActivityConfig createNavigationConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerToggle = new NavigationDrawerToggle(this, this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so that onDrawerClosed sees each close and can switch
        // the page.
        mDrawerLayout.addDrawerListener(drawerToggle);
        mNavigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        mNavigationView.getHeaderView(0).setOnClickListener(new IntegrationCheckClickListener(this));
        mPremiumBtn.setOnClickListener(new PremiumClickListener(this));

        fragmentManager = getSupportFragmentManager();
        // The config must exist before the billing processor and the licence checker, which both
        // read the licence key from it.
        navigationConfig = createNavigationConfig();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The activity is its own billing handler, so onBillingInitialized and the purchase
        // callbacks below come back to it.
        billingProcessor = new BillingProcessor(this, navigationConfig.getLicenseKey(), this);
        // Both ad listeners are set before x0 can request the first interstitial.
        IronSource.setInterstitialListener(new InterstitialCallback(this));
        IronSource.setRewardedVideoListener(new RewardedVideoCallback(this));

        // After a recreation the fragment manager brings back the page on screen.
        if (savedInstanceState == null) {
            // Fresh start: the collection page, index 0; both index fields keep their default 0.
            showFragment(fragmentForNavIndex(0));
        } else {
            // Both fields get the saved page index, so the next drawer close compares against the
            // page that is really on screen.
            selectedNavIndex = previousNavIndex = savedInstanceState.getInt("navIndex");
        }
        // Checks the menu item at that position, so the drawer menu order has to match indexes 0
        // to 3.
        mNavigationView.getMenu().getItem(selectedNavIndex).setChecked(true);

        // With the checker off, x0 runs at once and no licence call is made.
        if (!navigationConfig.isLicenseCheckerEnabled()) {
            x0();
            return;
        }
        // A refusal leaves a message and closes the screen.
        new LicenseChecker(this, navigationConfig.getLicenseKey(), navigationConfig.getRandomSalt()).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                // Remote config and ads start only here or when the checker is off, so a refused
                // licence never reaches them.
                x0();
            }

            @Override
            public void dontAllow(int reason) {
                Toast.makeText(WallpaperBoardActivity.this, R.string.license_check_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Shows what premium changes: the premium button goes and, through a Toggle event, the coin
     * button of the collection page.
     */
    public void showPremiumState(boolean premiumState) {
        // premiumState true hides the button; false shows it again. For example, r0 with no
        // purchase passes false.
        mPremiumBtn.setVisibility(premiumState ? View.GONE : View.VISIBLE);
        // The Toggle carries the inverse value: premium true posts Toggle(false).
        EventBus.getDefault().post(new Toggle(!premiumState));
    }

    /**
     * Maps drawer items to indexes 0 to 4, which NavigationDrawerToggle.onDrawerClosed acts on.
     * Index 4 (donate) is turned back into the previous index there and opens the billing dialog.
     * Share and rate start outside activities and return false, so the item is not checked and the
     * drawer call below is skipped.
     */
    private boolean handleNavigationItem(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.navigation_view_wallpapers:
                this.selectedNavIndex = 0;
                break;

            case R.id.navigation_view_favorites:
                this.selectedNavIndex = 1;
                break;

            case R.id.navigation_view_settings:
                this.selectedNavIndex = 2;
                break;

            case R.id.navigation_view_about:
                this.selectedNavIndex = 3;
                break;

            case R.id.navigation_view_donate:
                this.selectedNavIndex = 4;
                break;

            case R.id.navigation_view_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share_app_subject, this.getResources().getString(R.string.app_name)));
                // The body text gets the app name and this package's store page address, built
                // from getPackageName.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_app_body, this.getResources().getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(Intent.createChooser(sharingIntent, this.getResources().getString(R.string.email_client)));
                return false;

            case R.id.navigation_view_rate:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(i);

                return false;
        }

        // Reached only for indexes 0 to 4. The check mark shows at once; the page itself changes
        // in onDrawerClosed.
        menuItem.setChecked(true);

        // Closing the drawer leads to NavigationDrawerToggle.onDrawerClosed, which acts on
        // selectedNavIndex.
        this.mDrawerLayout.closeDrawers();

        return true;
    }

    /**
     * Method-reference target for the NavigationView listener; returning true tells the view the
     * item was handled.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return handleNavigationItem(menuItem);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, and the activity stays.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        // Leaving: the back interstitial, else the self-promotion page when there is one.
        if (!ParallaxSpManager.getInstance().isPuser() && !showBackInterstitial() && hasSelfPromotion()) {
            startActivity(new Intent(this, SelfPromoteActivity.class));
        }
        // Runs in every case, so the screen is left whether or not an ad or the promotion page was
        // started.
        super.onBackPressed();
    }

    /**
     * Shows the back interstitial when one is ready and not capped.
     */
    private boolean showBackInterstitial() {
        // The placement name is read from remote config on each press; readiness and capping are
        // both checked for that placement.
        String placement = remoteConfig.getString("pre_back_ad_name");
        if (IronSource.isInterstitialReady() && !IronSource.isInterstitialPlacementCapped(placement)) {
            IronSource.showInterstitial(placement);
            return true;
        }
        // Reported whenever no ad is shown, whether it was not loaded or capped.
        EventLogger.reportAdNotReady("back");
        return false;
    }

    /**
     * Whether remote config holds a promotion, that is a link for the self-promotion page to open.
     */
    private boolean hasSelfPromotion() {
        // Either link alone is enough; TextUtils.isEmpty treats null and empty strings alike.
        return !TextUtils.isEmpty(remoteConfig.getString("self_promote_store_link"))
                || !TextUtils.isEmpty(remoteConfig.getString("self_promote_http_link"));
    }

    /**
     * A rewarded video closed: when it was asked for here, the next one is requested.
     */
    final void onRewardedVideoClosed() {
        // Closes of videos that no Token event armed leave the flag false and request nothing.
        // Clearing the flag first stops a second close from requesting again.
        if (rewardShowing) {
            rewardShowing = false;
            IronSource.loadRewardedVideo();
            EventLogger.reportAdRequest("reward");
        }
    }

    /**
     * Reads premium from billing, keeps it for the other screens and shows it.
     */
    final void r0() {
        // Called from the runnables posted by the billing callbacks, after the billing processor
        // has reported initialisation.
        boolean premium = billingProcessor.isPurchased("premium");
        // Premium is only ever turned on here. A false result leaves the coin and parallax flags
        // as they were, though the button is shown again.
        if (premium) {
            CoinManager.getInstance().setUnlocked(true);
            ParallaxSpManager.getInstance().setPuser(true);
        }
        showPremiumState(premium);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing processor created in onCreate; nothing may use billingProcessor
        // after this.
        billingProcessor.release();
        super.onDestroy();
    }

    /**
     * What runs behind the licence check: remote config and the back interstitial. The wallpaper
     * list loads on the collection page.
     */
    private void x0() {
        // Each call starts a new fetch; RemoteConfigListener activates the result and may reload
        // the wallpapers when res_server changed.
        remoteConfig.fetch().addOnCompleteListener(new RemoteConfigListener(this));
        // Only non-premium users get an interstitial request, made here and not on each back
        // press.
        if (!ParallaxSpManager.getInstance().isPuser()) {
            IronSource.loadInterstitial();
            EventLogger.reportAdRequest("back");
        }
    }

    /**
     * The page of a drawer index.
     */
    final Fragment fragmentForNavIndex(int index) {
        // Unlisted indexes, 0 among them, fall through to the collection page; e.g. 2 gives
        // settings.
        switch (index) {
            case 1:
                return new FavoritesFragment();
            case 2:
                return new SettingsFragment();
            case 3:
                return new AboutFragment();
            default:
                return new CollectionFragment();
        }
    }

    final void showFragment(Fragment fragment) {
        // replace drops whatever page is in the container, so each switch builds a fresh fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // commit throws once state has been saved. The fallback still shows the page, but the
        // change can be lost if the activity is recreated.
        try {
            transaction.commit();
        } catch (Exception e) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Syncs the toolbar's drawer icon with whether the drawer is open, which matters after a
        // restore.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The toggle needs the new configuration to redraw its icon, and the locale is applied
        // again after any change.
        drawerToggle.onConfigurationChanged(configuration);
        LocaleHelper.setLocale(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so events such as LabeledIndex that are posted while
        // stopped do not reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Index 1 is the collection page's coin dialog; the preview buys its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoBuyEvent(LabeledIndex labeledIndex) {
        // The event's label is passed as the product id, so a label of "ten_coins" leads to
        // onProductPurchased adding ten coins.
        if (labeledIndex.index == 1) {
            billingProcessor.purchase(this, labeledIndex.label);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardBtnClick(Token token) {
        // Only arms the flag; the video is not shown here, and the next close requests a new one.
        rewardShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad SDK is told about this activity's pause, matching the resume call below.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, including the first, the rate dialog may be shown and a Sprite event is
        // posted to the bus.
        RatePopDialog.showAfterPreview(this);
        IronSource.onResume(this);
        EventBus.getDefault().post(new Sprite());
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // previousNavIndex is saved rather than selectedNavIndex, so a choice not yet applied, or
        // donate index 4, is never restored.
        bundle.putInt("navIndex", previousNavIndex);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The locale is applied to the incoming context before it becomes the base, so resources
        // load in the chosen language.
        LocaleHelper.setLocale(context);
        super.attachBaseContext(context);
    }

    /**
     * The wallpaper list was stored: the collection page shows it.
     */
    @Override
    public void onWallpapersLoaded() {
        // Only the collection page reacts; when another page is shown, nothing is refreshed here.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof CollectionFragment) {
            ((CollectionFragment) fragment).refreshWallpapers();
        }
    }

    @Override
    public void onBillingInitialized() {
        // Posted rather than run directly, so r0 touches views on the main thread after this
        // callback returns.
        handler.post(new RefreshRunnable(this));
    }

    /**
     * A restored premium purchase is told with the purchase's toast.
     */
    @Override
    public void onPurchaseHistoryRestored() {
        // The refresh is posted first, so the toast appears after the premium state has been
        // updated.
        handler.post(new RefreshRunnable(this));
        if (billingProcessor.isPurchased("premium")) {
            handler.post(new PremiumToastRunnable(this));
        }
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo purchaseInfo) {
        // Only these two product ids are handled; any other purchase is ignored here.
        if ("premium".equals(productId)) {
            handler.post(new PremiumSuccessRunnable(this));
        } else if ("ten_coins".equals(productId)) {
            // The ten coins are added at once, before the consume below, and a Flag(false) event
            // is posted on the bus.
            CoinManager.getInstance().addCoins(10);
            EventBus.getDefault().post(new Flag(false));
            // TenCoinsRunnable refreshes the state and consumes ten_coins so that it can be bought
            // again.
            handler.post(new TenCoinsRunnable(this));
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A user cancel is not reported; every other code is logged as a buy result, e.g. error
        // code 3 as the string "3".
        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            EventLogger.reportBuyResult(String.valueOf(errorCode));
        }
    }
}
