/*
 * A dialog that offers ways to get coins: watching an ad, buying, going premium and, under two
 * conditions, sharing. Buy and premium only post a LabeledIndex carrying rewardSource and a label
 * on EventBus, then close. The ad button is debounced, checked against CoinManager's daily
 * reward-ad limit, and then runs requestCoinReward. That method tries a rewarded video, then an
 * interstitial, then a free coin that comes after enough clicks. The dialog listens on EventBus
 * only between onStart and onStop: a Slot event grants a coin, and a Sprite event shows the
 * coin-added toast once per pending award.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import analytics.event.tracking.EventTracker;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.LockScreenReporter;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Flag;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.LabeledIndex;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Slot;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Sprite;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Token;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetCoinDialog extends Dialog{
    private View videoButton;
    private View buyButton;
    private View proButton;
    private View shareButton;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog.
     * updateCoinCount posts its text change through it.
     */
    private Handler handler = new Handler();
    /**
     * Set by grantCoin and cleared by onResume(Sprite), so the coin-added toast shows at most once
     * per pending award.
     */
    private boolean coinAwardPending = false;
    /**
     * Time in milliseconds of the last accepted ad click. At 0, the first click passes as long as
     * the clock reads more than 500.
     */
    private long lastClickTime = 0;
    /**
     * Given by the caller and sent unchanged as the index of each LabeledIndex event.
     */
    private int rewardSource;
    /**
     * Counts fallback clicks toward the remote value just_add_coin_cli_times. Every grantCoin
     * resets it, and each new dialog starts at 0.
     */
    private long justAddClickCount = 0;
    private TextView coinCountText;

    public GetCoinDialog(Context context, int rewardSource) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_get_coin);
        this.rewardSource = rewardSource;
        // The window's current attributes are copied and then only width and height are
        // overridden. The dialog spans the full width, is as tall as its content, and the screen
        // behind is dimmed by half.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.5f);
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        videoButton = findViewById(R.id.coin_video_btn);
        buyButton = findViewById(R.id.coin_buy_btn);
        proButton = findViewById(R.id.coin_pro_btn);
        shareButton = findViewById(R.id.coin_share_btn);
        // The share button is shown and wired only when CoinManager says the app has not been
        // shared and the remote flag is on. Otherwise it keeps its layout visibility and no click
        // listener is set here.
        if (!CoinManager.getInstance().isShared() && FirebaseRemoteConfig.getInstance().getBoolean("show_reward_share_btn")){
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareDialog(getContext(), true).show();
                    EventLogger.reportGetCoinClick("share");
                    dismiss();
                }
            });
        }
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click rejected by the debounce only logs; nothing is reported or requested.
                if (isClickAllowed()){
                    EventLogger.reportGetCoinClick("ad");
                    // On a new day the limit check is skipped. On the same day, once the reward-ad
                    // limit is reached, the dialog reports "rew_int" and shows the no_video toast
                    // instead of requesting an ad.
                    if (CoinManager.getInstance().isSameDay()){
                        if (CoinManager.getInstance().isRewardAdLimitReached()){
                            Log.e("GetCoinDialog", "over limit times, no request");
                            LockScreenReporter.report("rew_int");
                            Toast.makeText(getContext(), getContext().getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                        }else{
                            requestCoinReward();
                        }
                    }else{
                        requestCoinReward();
                    }
                }else{
                    Log.e("GetCoinDialog", "click too fast");
                }
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.reportGetCoinClick("buy");
                // No coins change here. The purchase is left to EventBus subscribers of
                // LabeledIndex, and the dialog only reports the click and closes.
                EventBus.getDefault().post(new LabeledIndex(rewardSource, "ten_coins"));
                dismiss();
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.reportGetCoinClick("pro");
                EventBus.getDefault().post(new LabeledIndex(rewardSource, "premium"));
                dismiss();
            }
        });
        coinCountText = (TextView) findViewById(R.id.dialog_coin_count_str);
        // Fills in the starting balance; later grants refresh it through grantCoin.
        updateCoinCount();
    }

    // Ignores clicks that come within 500 ms of the last accepted one.
    private boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Math.abs keeps a clock set backwards from blocking clicks. A rejected click does not
        // move the window. For example, with the last click at 1000, a click at 1400 (gap 400) is
        // dropped and a click at 1501 passes.
        boolean result = Math.abs(now - lastClickTime) > 500;
        if (result){
            lastClickTime = now;
        }
        return result;
    }

    private void updateCoinCount() {
        // The count is read when the runnable runs, not when it is posted, so it shows the balance
        // at that moment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                coinCountText.setText("x" + CoinManager.getInstance().getCoins());
            }
        });
    }

    private void grantCoin() {
        // Every grant adds exactly one coin, records a reward request with CoinManager, posts
        // Flag(false), marks the award pending and refreshes the text. It is reached from the
        // interstitial path, the free-coin path and onReward.
        justAddClickCount = 0;
        CoinManager.getInstance().addRewardRequest();
        CoinManager.getInstance().addCoins(1);
        EventBus.getDefault().post(new Flag(false));
        coinAwardPending = true;
        updateCoinCount();
    }

    private boolean tryShowRewardedVideo() {
        // Returns true only when a show was started; no coin is granted here. If no video is
        // available, a load is started and the "reward_c" placement is reported not ready. If the
        // placement named by the remote key reward_ad_name is capped, that is reported and no load
        // happens.
        if (IronSource.isRewardedVideoAvailable()) {
            if (!IronSource.isRewardedVideoPlacementCapped(FirebaseRemoteConfig.getInstance().getString("reward_ad_name"))){
                Log.e("GetCoinDialog", "show reward ad");
                IronSource.showRewardedVideo(FirebaseRemoteConfig.getInstance().getString("reward_ad_name"));
                return true;
            } else {
                EventLogger.reportAdCapped("reward_c");
                Log.e("GetCoinDialog", "reward ad capped.");
            }
        } else {
            loadRewardedVideo();
            EventLogger.reportAdNotReady("reward_c");
            Log.e("GetCoinDialog", "reward ad not ready...try to get one...");
        }
        return false;
    }

    private boolean tryShowInterstitial() {
        // Works like tryShowRewardedVideo, but for the interstitial placement named by the remote
        // key pre_back_ad_name, reported as "back_c".
        if (IronSource.isInterstitialReady()) {
            if (!IronSource.isInterstitialPlacementCapped(FirebaseRemoteConfig.getInstance().getString("pre_back_ad_name"))){
                Log.e("GetCoinDialog", "show int ad");
                IronSource.showInterstitial(FirebaseRemoteConfig.getInstance().getString("pre_back_ad_name"));
                return true;
            } else {
                EventLogger.reportAdCapped("back_c");
                Log.e("GetCoinDialog", "int ad capped.");
            }
        } else {
            loadInterstitial();
            EventLogger.reportAdNotReady("back_c");
            Log.e("GetCoinDialog", "ad not ready...try to get one...");
        }
        return false;
    }

    // Falls back from the rewarded video to an interstitial, then to adding a coin after enough clicks.
    private void requestCoinReward() {
        // The Token event is posted before any ad attempt, on every call.
        EventBus.getDefault().post(new Token());
        if (!tryShowRewardedVideo()) {
            Log.d("GetCoinDialog", "no video ad, try show inter ad");
            // Without a network, only the network_failed toast shows. Neither the interstitial nor
            // the free coin is tried.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
            } else {
                // The remote flag is checked first, so tryShowInterstitial, and the load it may
                // start, runs only when the flag is on. The coin is granted as soon as the show
                // starts, not when the ad ends.
                if (FirebaseRemoteConfig.getInstance().getBoolean("is_inter_as_reward") && tryShowInterstitial()) {
                    EventLogger.reportIntAsReward();
                    grantCoin();
                }
                else  {
                    if (FirebaseRemoteConfig.getInstance().getBoolean("just_add_coin")){
                        if (CoinManager.getInstance().isSameDay()){
                            // Once today's free-coin limit is reached, only the no_video toast
                            // shows and the click counter does not advance.
                            if (!CoinManager.getInstance().isFreeCoinLimitReached()){
                                justAddClickCount++;
                                // With just_add_coin_cli_times = 3, clicks one and two show
                                // preparing_video, and the third reaches 3, resets the counter,
                                // records a free coin for today and grants it. With a value of 0
                                // or less, the first click grants because 1 >= 0.
                                if (justAddClickCount >= FirebaseRemoteConfig.getInstance().getLong("just_add_coin_cli_times")){
                                    justAddClickCount = 0;
                                    CoinManager.getInstance().addTodayFreeCoin();
                                    grantCoin();
                                    Toast.makeText(getContext(), getContext().getString(R.string.one_coin_added), Toast.LENGTH_SHORT).show();
                                }else{
                                    Log.d("GetCoinDialog", "no ad cli add 1, do nothing");
                                    Toast.makeText(getContext(), getContext().getString(R.string.preparing_video), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getContext(), getContext().getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // On a new day the free-coin limit is not checked, so every click
                            // counts toward the threshold.
                            justAddClickCount++;
                            if (justAddClickCount >= FirebaseRemoteConfig.getInstance().getLong("just_add_coin_cli_times")){
                                justAddClickCount = 0;
                                CoinManager.getInstance().addTodayFreeCoin();
                                grantCoin();
                                Toast.makeText(getContext(), getContext().getString(R.string.one_coin_added), Toast.LENGTH_SHORT).show();
                            }else{
                                Log.d("GetCoinDialog", "no ad cli add 1, do nothing");
                                Toast.makeText(getContext(), getContext().getString(R.string.preparing_video), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // With the free-coin flag off and no ad shown, the click only reports
                        // "preparingAd" and shows preparing_video.
                        Toast.makeText(getContext(), getContext().getString(R.string.preparing_video), Toast.LENGTH_SHORT).show();
                        EventTracker.logEvent("preparingAd");
                    }
                }
            }
        }
    }

    private void loadInterstitial() {
        // Readiness is checked again, so a load is requested and "back_c" reported only while no
        // interstitial is ready.
        if (!IronSource.isInterstitialReady()){
            IronSource.loadInterstitial();
            EventLogger.reportAdRequest("back_c");
            Log.e("GetCoinDialog", "load int ad....");
        }else{
            Log.e("GetCoinDialog", "have ad..do nothing..");
        }
    }

    private void loadRewardedVideo() {
        if (!IronSource.isRewardedVideoAvailable()){
            IronSource.loadRewardedVideo();
            EventLogger.reportAdRequest("reward_c");
            Log.e("GetCoinDialog", "load reward ad..in dialog..");
        }else{
            Log.e("GetCoinDialog", "have reward ad..do nothing..in dialog..");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResume(Sprite sprite) {
        // The flag is cleared before the toast, so more Sprite events do not repeat it.
        if (coinAwardPending) {
            coinAwardPending = false;
            Toast.makeText(getContext(), getContext().getString(R.string.one_coin_added), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReward(Slot event){
        Log.e("GetCoinDialog", "onReward event");
        // Every Slot event received while registered grants exactly one coin, with no check of ad
        // state, so a repeated event grants again.
        grantCoin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps a single registration per
        // start, since EventBus rejects a second registration of the same subscriber. Events
        // posted while the dialog is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



}
