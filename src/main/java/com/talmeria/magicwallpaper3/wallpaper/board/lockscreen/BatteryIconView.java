/*
 * Draws a small battery gauge: an outline, a cap strip along the top, a fill rising from the
 * bottom in proportion to the charge and, while charging, a bolt bitmap drawn white above the fill
 * and black over it. setProgress and setCharging post their work to the view's queue, so callers
 * on any thread get their changes applied on the UI thread. setProgress computes every rectangle
 * from the view's size when its runnable runs, and nothing is drawn until it has run with a
 * percentage above zero.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.lockscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmeria.magicwallpaper3.R;

public class BatteryIconView extends View {
    private Bitmap thunderBitmap;
    /**
     * Stays -1 until the first setProgress; onDraw draws nothing unless this is above 0, which
     * also keeps it from reading rectangles that are still null.
     */
    private float progress = -1;
    private boolean charging;
    private Paint outlinePaint = new Paint();
    private Paint capPaint;
    private Paint fillPaint;
    private Rect bottomClipRect;
    private Rect topClipRect;
    private RectF bodyRect;
    private RectF capRect;
    private RectF fillRect;

    private Paint darkIconPaint;
    private Paint lightIconPaint;

    public BatteryIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtil.dp2px(1.0F));
        outlinePaint.setColor(0xFFFFFFFF);

        capPaint = new Paint();
        capPaint.setAntiAlias(true);
        capPaint.setColor(0xFFFFFFFF);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFCCCCCC);
        fillPaint.setStyle(Paint.Style.FILL);

        Resources res = context.getResources();
        thunderBitmap = BitmapFactory.decodeResource(res, R.drawable.thunder);
        darkIconPaint = new Paint();
        // SRC_IN keeps the bitmap's alpha but replaces its colour, so the same bolt is painted
        // solid black or solid white.
        darkIconPaint.setColorFilter(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN));
        lightIconPaint = new Paint();
        lightIconPaint.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            canvas.drawRect(fillRect, fillPaint);
            canvas.drawRect(bodyRect, outlinePaint);
            canvas.drawRect(capRect, capPaint);

            if (charging) {
                // Source and destination are the same rect, so each call copies one horizontal
                // band of the bolt in place: white above the fill level, black over the fill.
                canvas.drawBitmap(thunderBitmap, topClipRect, topClipRect, lightIconPaint);
                canvas.drawBitmap(thunderBitmap, bottomClipRect, bottomClipRect, darkIconPaint);
            }
        }
    }

    public void setCharging(final boolean charging) {
        post(new Runnable() {
            @Override
            public void run() {
                BatteryIconView.this.charging = charging;
                invalidate();
            }
        });
    }

    public void setProgress(final int percentage) {
        post(new Runnable() {
            @Override
            public void run() {
                // The percentage becomes a fraction, e.g. 45 gives 0.45.
                progress = percentage / 100.0f;

                // Below 15 the fill is red, 15 to 29 orange, and 30 or more near-white.
                if (percentage < 15) {
                    fillPaint.setColor(0xFFFF5353);
                } else if (percentage < 30) {
                    fillPaint.setColor(0xFFFFA853);
                } else {
                    fillPaint.setColor(0xFFFCFCFC);
                }

                float outlineWidth = DensityUtil.dp2px(1.0F);
                int width = getWidth();
                int height = getHeight();
                // The stroke is centred on the rect edge, so a half-width inset keeps it inside
                // the view; the top is inset a full width to leave room for the cap, which spans
                // the middle half from y 0 to the outline width.
                bodyRect = new RectF(
                        outlineWidth / 2.0f, outlineWidth,
                        width - outlineWidth / 2.0f, height - outlineWidth / 2.0f
                );
                capRect = new RectF(width * 0.25f, 0, width * 0.75f, outlineWidth);
                // The fill grows upward over the inner height. Example: height 40 px, outline 2
                // px, 50% gives top 40 - 2 - 36 * 0.5 = 20 and bottom 38.
                fillRect = new RectF(0, height - outlineWidth - (height - 2 * outlineWidth) * progress, width, height - outlineWidth);

                // The split uses height minus one outline and truncates, so with the numbers above
                // (int) (38 * 0.5) = 19 puts the colour split at y 21, one pixel below the fill
                // top at 20.
                int levelHeight = (int) ((height - outlineWidth) * progress);
                topClipRect = new Rect(0, 0, width, height - levelHeight);
                bottomClipRect = new Rect(0, height - levelHeight, width, height);

                invalidate();
            }
        });
    }
}
