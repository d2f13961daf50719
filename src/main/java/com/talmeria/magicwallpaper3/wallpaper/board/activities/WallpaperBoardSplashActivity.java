/*
 * Sets the splash layout's title to the name from the subclass's config, then waits one second on
 * a Handler bound to the main thread's looper, starts the config's main activity and finishes
 * itself.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.activities.config.SplashConfig;

/**
 * Shows the app name for a second, then starts the main activity of the config and closes.
 */
public abstract class WallpaperBoardSplashActivity extends AppCompatActivity {

    /**
     * Called once per onCreate; the returned config supplies both the title text and the activity
     * class started after the delay.
     */
    public abstract SplashConfig createSplashConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final SplashConfig config = createSplashConfig();
        ((TextView) findViewById(R.id.splash_title)).setText(config.getAppName());
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, config.getMainActivity()));
            // Finishing after the start takes the splash off the back stack, so Back from the main
            // activity does not return here.
            finish();
        }, 1000);
    }
}
