/*
 * Shows a full-screen promotion whose content comes from Firebase Remote Config: a banner image,
 * an icon, a title, a description, an optional video, and the store and web links it opens.
 * onCreate sizes the banner, wires the clicks and calls loadContent. loadContent fills the views
 * and plays the video only when a network is available. Once the video is prepared, the banner
 * image is made fully transparent and playback starts. The image and the action button both open
 * the same links and report the same click event.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.lockscreen.DensityUtil;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;
import android.text.TextUtils;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SelfPromoteActivity extends AppCompatActivity {
    /**
     * These hold the Remote Config values that loadContent reads; openAd uses the two links.
     */
    private String videoUrl;
    private String imageUrl;
    private String iconUrl;
    private String descText;
    private String titleText;
    private String storeLink;
    private String httpLink;
    private FirebaseRemoteConfig remoteConfig;
    private View loadingView;
    private VideoView videoView;
    private ImageView adIcon;
    private TextView titleView;
    private TextView descView;
    private ImageView adImage;

    /**
     * The store link is used whenever it passes the check. If launching it throws, the web link
     * is tried.
     */
    private void openAd() {
        if (!TextUtils.isEmpty(this.storeLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.storeLink));
                intent.setPackage("com.android.vending");
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The web link is tried when the store link fails the check or cannot be opened.
        if (!TextUtils.isEmpty(this.httpLink)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.httpLink)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after onCreate has found the views, since it writes into them.
     */
    public void loadContent() {
        this.storeLink = this.remoteConfig.getString("self_promote_store_link");
        this.httpLink = this.remoteConfig.getString("self_promote_http_link");
        this.videoUrl = this.remoteConfig.getString("self_promote_video");
        this.imageUrl = this.remoteConfig.getString("self_promote_img");
        this.iconUrl = this.remoteConfig.getString("self_promote_icon");
        this.titleText = this.remoteConfig.getString("self_promote_title");
        this.descText = this.remoteConfig.getString("self_promote_desc");
        InstanceManager.getInstance().displayImage(this.imageUrl, new ImageViewAware(this.adImage));
        InstanceManager.getInstance().displayImage(this.iconUrl, new ImageViewAware(this.adIcon));
        this.titleView.setText(this.titleText);
        this.descView.setText(this.descText);
        // Without a network the video is skipped and the loading view is hidden, leaving the image
        // and text as the content.
        if (NetworkUtils.isNetworkAvailable(this)) {
            playVideo();
        } else {
            Log.e("SelfPromoteActivity", "not network");
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public void playVideo() {
        // A null URL hides the loading view and leaves the banner image in place.
        if (this.videoUrl == null) {
            Log.e("SelfPromoteActivity", "video path null");
            this.loadingView.setVisibility(View.GONE);
            return;
        }
        // The loading view stays up until the player reports that it is prepared or reports an
        // error.
        this.loadingView.setVisibility(View.VISIBLE);
        Log.e("SelfPromoteActivity", "video path is: " + this.videoUrl);
        try {
            // The media controller is attached but hidden, so no playback controls appear.
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.INVISIBLE);
            Uri videoUri = Uri.parse(this.videoUrl);
            this.videoView.setMediaController(mediaController);
            this.videoView.setVideoURI(videoUri);
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    SelfPromoteActivity.this.loadingView.setVisibility(View.GONE);
                    // Alpha 0 hides the banner image but, as with any Android view, leaves it
                    // clickable, so tapping it still opens the ad.
                    adImage.setAlpha(0.0f);
                    SelfPromoteActivity.this.videoView.start();
                    EventLogger.reportSelfVideoPlay("back_int", true);
                }
            });
            this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("SelfPromoteActivity", "play video error");
                    EventLogger.reportSelfVideoPlay("back_int", false);
                    SelfPromoteActivity.this.loadingView.setVisibility(View.GONE);
                    return true;
                }
            });
        } catch (Exception e) {

            this.loadingView.setVisibility(View.GONE);
            EventLogger.reportBug("self_v_fail");
            Log.e("SelfPromoteActivity", "play video error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_self_promote);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        this.loadingView = findViewById(R.id.self_ad_loading);
        this.adImage = (ImageView) findViewById(R.id.self_ad_img);
        this.adIcon = (ImageView) findViewById(R.id.self_ad_icon);
        this.videoView = (VideoView) findViewById(R.id.self_ad_video_view);
        this.titleView = (TextView) findViewById(R.id.self_ad_title);
        this.descView = (TextView) findViewById(R.id.self_ad_desc);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.self_ad_banner);
        // The banner keeps a 4:3 shape across the screen width minus 32 dp of margin. If dp2px(32)
        // returns 96 on a 1080 px screen, the height is (1080 - 96) / 4 * 3 = 738.
        int bannerHeight = (int) (((DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(32.0f)) / 4.0f) * 3.0f);
        relativeLayout.getLayoutParams().height = bannerHeight;
        // Taps on the image and on the action button both report back_self and go through openAd.
        this.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("SelfPromoteActivity", "img desc click");
                EventLogger.reportAdClick("back_self");
                SelfPromoteActivity.this.openAd();
            }
        });
        findViewById(R.id.self_ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfPromoteActivity.this.finish();
            }
        });
        findViewById(R.id.self_ad_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SelfPromoteActivity", "ad click");
                EventLogger.reportAdClick("back_self");
                SelfPromoteActivity.this.openAd();
            }
        });
        // Content is loaded after all views and listeners are ready, and the show event is
        // reported once per creation.
        loadContent();
        EventLogger.reportAdShow("back_self");
    }
}
