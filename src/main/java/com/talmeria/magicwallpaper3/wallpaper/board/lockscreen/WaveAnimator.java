package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs the wave of a WaveView between resume and pause, and sets its level. At a full charge the
 * full background behind it shows, filling the gaps the wave's troughs leave at the top.
 */
public class WaveAnimator {
    private final WaveView waveView;
    private final View fullBackground;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    public WaveAnimator(final WaveView waveView, View fullBackground) {
        this.waveView = waveView;
        this.fullBackground = fullBackground;
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setShift((float) animation.getAnimatedValue());
            }
        });
    }

    public void setProgress(float progress) {
        waveView.setLevel(progress);
        fullBackground.setVisibility(progress >= 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public void resume() {
        animator.start();
    }

    public void pause() {
        animator.cancel();
    }
}
