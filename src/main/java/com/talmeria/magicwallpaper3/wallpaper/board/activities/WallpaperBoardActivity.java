package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import b.h.a.c.a.f.h_2;

import butterknife.BindView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.callbacks.ActivityCallback;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.ActivityConfig;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners.WallpaperBoardListener;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Token;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most lifecycle, billing and ad callbacks are native and supplied by the static block below. Only
 * navigation handling is written in Java.
 */
public abstract class WallpaperBoardActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        WallpaperBoardListener, ActivityCallback, h_2.a_2, BillingProcessor.IBillingHandler {

    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.premiumBtn)
    View mPremiumBtn;

    private FrameLayout contentFrame;
    FragmentManager fragmentManager;

    private ActionBarDrawerToggle drawerToggle;
    private b.b.a.a.c.b_2 statsHelper;
    private String pendingTitle;
    /**
     * selectedNavIndex is set when an item is tapped. previousNavIndex holds the index of the
     * fragment on screen, so equal values mean nothing to swap.
     */
    int selectedNavIndex;
    int previousNavIndex;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the activity must
     * be created on a looper thread.
     */
    Handler handler = new Handler();
    private boolean interstitialReady = true;
    ActivityConfig navigationConfig;
    FirebaseRemoteConfig remoteConfig;
    private boolean rewardShowing = false;
    BillingProcessor billingProcessor;
    private boolean premiumUnlocked;
    private boolean premiumPending = false;
    private int bottomMargin;

    /**
     * The app's settings for this screen: licence check and donation products.
     */
    public abstract ActivityConfig createNavigationConfig();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    public native void u0(boolean premiumState);

    /**
     * Maps drawer items to indexes 0 to 4, which NavigationDrawerToggle.b acts on. Index 4
     * (donate) is turned back into the previous index there and opens the billing dialog. Share
     * and rate start outside activities and return false, so the item is not checked and the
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
                // The body embeds the app name and the store link built from this package name.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_app_body, this.getResources().getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(Intent.createChooser(sharingIntent, this.getResources().getString(R.string.email_client)));
                return false;

            case R.id.navigation_view_rate:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(i);

                return false;
        }

        // Reached only for indexes 0 to 4.
        menuItem.setChecked(true);

        this.mDrawerLayout.closeDrawers();

        return true;
    }

    /**
     * The returned boolean tells NavigationView whether to show the item as selected.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return handleNavigationItem(menuItem);
    }

    @Override
    public native void onBackPressed();

    private native boolean v0();

    private native boolean w0();

    final native void y0();

    final native void r0();

    @Override
    protected native void onDestroy();

    private native void s0(int index);

    private native void x0();

    final native Fragment k0(int index);

    final native void t0(Fragment fragment);

    @Override
    protected native void onPostCreate(Bundle bundle);

    @Override
    public native void onConfigurationChanged(Configuration configuration);

    @Override
    public native void onStop();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onGoBuyEvent(LabeledIndex labeledIndex);

    @Override
    protected native void onPause();

    @Override
    protected native void onResume();

    @Override
    public native void onPurchaseHistoryRestored();

    private native void j0();

    public native void addViewBottomMargin(View view);

    @Override
    public native void onBillingInitialized();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onRewardBtnClick(Token token);

    private native void l0();

    @Override
    public native void onStart();

    @Override
    protected native void onSaveInstanceState(Bundle bundle);

    private native void m0();

    private native void n0();

    public native boolean o0();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void onBillingError(int errorCode, Throwable error);

    @Override
    protected native void attachBaseContext(Context context);

    @Override
    public native void u();

    @Override
    public native void p(boolean enabled);

    @Override
    public native void onProductPurchased(String productId, PurchaseInfo purchaseInfo);

}
