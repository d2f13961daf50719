/*
 * Draws water as one filled path, rebuilt on every onDraw from the current level and shift.
 * setLevel and setShift only store the value and invalidate, so each animator frame that moves the
 * shift redraws the whole surface.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filled up to a level (0..1 of the height). Its surface is one sine wave across the width,
 * moved sideways by the shift (0..1 of a wave).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;
    float shift;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7D32);
    }

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    public void setShift(float shift) {
        this.shift = shift;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Level 0 puts the surface at the bottom and level 1 at the top; with height 400 and level
        // 0.25 the surface sits at y = 300.
        float surface = height * (1 - level);
        float amplitude = DensityUtil.dp2px(8.0F);
        path.reset();
        // The path starts at the bottom-left corner, so the fill runs under the wave down to the
        // bottom edge.
        path.moveTo(0, height);
        // One point every 4 pixels, plus x = width when the width is a multiple of 4.
        for (int x = 0; x <= width; x += 4) {
            // x / width runs 0..1 across the view, giving exactly one sine period, and a shift of
            // 0.25 moves the phase a quarter wave.
            path.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / width + shift)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
