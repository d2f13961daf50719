/*
 * Image view whose measured height follows its width at an integer aspect ratio, read from layout
 * attributes or set in code.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talmeria.magicwallpaper3.R;

public class HeaderView extends AppCompatImageView {
    private int aspectWidth;
    private int aspectHeight;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The array is recycled in finally even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        try {
            // 宽高比，默认 16:9
            aspectWidth = a.getInteger(R.styleable.HeaderView_aspectWidth, 16);
            aspectHeight = a.getInteger(R.styleable.HeaderView_aspectHeight, 9);
        } finally {
            a.recycle();
        }
    }

    /**
     * Applies the new ratio to the current measured width at once, before the layout pass that
     * follows.
     */
    public void setAspectRatio(int width, int height) {
        this.aspectWidth = width;
        this.aspectHeight = height;
        setMeasuredDimension(getMeasuredWidth(), new Double((getMeasuredWidth() / aspectWidth) * aspectHeight).intValue());
        // A measured size set outside a measure pass does not last, so a new layout applies it.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, new Double((width / aspectWidth) * aspectHeight).intValue());
    }
}
