/*
 * Shows a five-star rating dialog. Each constructor call raises a pop count and stamps the current
 * time, which RatePopDialog.showAfterPreview reads to allow it at most once a day. Tapping a star
 * sets rateLevel and redraws the stars, face, texts and button. The rate button then acts on that
 * level: 5 opens the store, 1 to 3 opens FeedbackSuperDialog, and 4 or 5 also marks the super
 * rating as answered so showAfterPreview stops asking.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.event.tracking.EventTracker;

import com.talmeria.magicwallpaper3.R;
import com.talmeria.magicwallpaper3.wallpaper.board.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class SuperRateDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = SuperRateDialog.class.getSimpleName();
    /**
     * Kept so the follow-up FeedbackSuperDialog is built on the caller's context.
     */
    private Context context;
    private TextView rateButton;
    private ImageView faceView;
    private TextView titleView;
    private TextView descView;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Stays 0 until a star is tapped, and while it is 0 the rate button does nothing and the
     * dialog stays open.
     */
    private int rateLevel = 0;

    public SuperRateDialog(Context context) {
        super(context, R.style.base_dialog_theme);
        setCanceledOnTouchOutside(true);
        this.context = context;
        setContentView(R.layout.dialog_rate_super);
        int times = ParallaxSpManager.getInstance().getSuperRatePopTime();
        ParallaxSpManager.getInstance().setSuperRatePopTime(times + 1);
        ParallaxSpManager.getInstance().setLastSuperRatePopTime(System.currentTimeMillis());
        EventLogger.reportSuperRatePop();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setDimAmount(0.7f);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        rateButton = (TextView) findViewById(R.id.rate_btn);

        star1 = (ImageView) findViewById(R.id.rate_star1);
        star2 = (ImageView) findViewById(R.id.rate_star2);
        star3 = (ImageView) findViewById(R.id.rate_star3);
        star4 = (ImageView) findViewById(R.id.rate_star4);
        star5 = (ImageView) findViewById(R.id.rate_star5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        faceView = (ImageView) findViewById(R.id.rate_face);
        titleView = (TextView) findViewById(R.id.rate_title);
        descView = (TextView) findViewById(R.id.rate_desc);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking 4 or 5 stars as answered makes showAfterPreview return early from now
                // on. Ratings of 1 to 3 leave it asking again after a day.
                if (rateLevel == 5 || rateLevel == 4) {
                    ParallaxSpManager.getInstance().setSuperRateClicked();
                }
                if (rateLevel == 5) {
                    Log.e(TAG, "go to play store..");
                    NetworkUtils.openPlayStore(getContext(),
                            getContext().getApplicationContext().getPackageName());
                } else {
                    Log.e(TAG, "rateLevel: " + rateLevel);
                }

                // With any star chosen the rating is reported and the dialog closes. For example,
                // 4 stars sets the answered flag and reports "4", but opens neither the store nor
                // feedback.
                if (rateLevel != 0) {
                    reportRating(String.valueOf(rateLevel));
                    if ((rateLevel != 4) & (rateLevel != 5)) {
                        FeedbackSuperDialog dialog = new FeedbackSuperDialog(SuperRateDialog.this.context);
                        dialog.show();
                    }
                    dismiss();
                }
            }
        });

    }

    /**
     * Logs one "SuperRate" event through EventTracker, with the star count under the key "stars",
     * for example stars=3.
     */
    private void reportRating(String value) {
        if (value == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("stars", value);
        EventTracker.logEventWithParams("SuperRate", map);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shared click handler for all five stars. It first resets the button and every star to the
     * empty state, then fills stars 1 through the tapped one, so tapping a lower star after a
     * higher one shrinks the rating. Levels 1 to 3 share one title and description, 4 and 5 share
     * another, and only level 5 changes the button label again after the reset.
     */
    @Override
    public void onClick(View view) {
        rateButton.setBackgroundResource(R.drawable.btn_selector_rate);
        rateButton.setText(R.string.no);
        star1.setImageResource(R.drawable.star_empty);
        star2.setImageResource(R.drawable.star_empty);
        star3.setImageResource(R.drawable.star_empty);
        star4.setImageResource(R.drawable.star_empty);
        star5.setImageResource(R.drawable.star_empty);
        if (view == star1) {
            star1.setImageResource(R.drawable.star_full);
            faceView.setImageResource(R.drawable.face1);
            rateLevel = 1;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.o6);
            descView.setText(R.string.o2);
            rateButton.setTextColor(Color.WHITE);
        } else if (view == star2) {
            star1.setImageResource(R.drawable.star_full);
            star2.setImageResource(R.drawable.star_full);
            faceView.setImageResource(R.drawable.face2);
            rateLevel = 2;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.o6);
            descView.setText(R.string.o2);
            rateButton.setTextColor(Color.WHITE);
        } else if (view == star3) {
            star1.setImageResource(R.drawable.star_full);
            star2.setImageResource(R.drawable.star_full);
            star3.setImageResource(R.drawable.star_full);
            faceView.setImageResource(R.drawable.face3);
            rateLevel = 3;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.o6);
            descView.setText(R.string.o2);
            rateButton.setTextColor(Color.WHITE);
        } else if (view == star4) {
            star1.setImageResource(R.drawable.star_full);
            star2.setImageResource(R.drawable.star_full);
            star3.setImageResource(R.drawable.star_full);
            star4.setImageResource(R.drawable.star_full);
            faceView.setImageResource(R.drawable.face4);
            rateLevel = 4;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.o4);
            descView.setText(R.string.o9);
            rateButton.setTextColor(Color.WHITE);
        } else if (view == star5) {
            star1.setImageResource(R.drawable.star_full);
            star2.setImageResource(R.drawable.star_full);
            star3.setImageResource(R.drawable.star_full);
            star4.setImageResource(R.drawable.star_full);
            star5.setImageResource(R.drawable.star_full);
            faceView.setImageResource(R.drawable.face5);
            rateLevel = 5;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.o4);
            descView.setText(R.string.o9);
            rateButton.setTextColor(Color.WHITE);
            rateButton.setText(R.string.nn);
        }
    }
}
