/*
 * Measures a HeaderView built with aspect attributes 3 and 2, and checks that its height follows
 * from an exact width: 300 × 2 / 3 = 200.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;

import com.talmeria.magicwallpaper3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {

    @Test
    public void measuresItsHeightFromTheWidthAndItsAspectAttributes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The aspect attributes are supplied through Robolectric's attribute-set builder, in the
        // form a layout file would give them.
        HeaderView view = new HeaderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectWidth, "3").addAttribute(R.attr.aspectHeight, "2").build());

        // The width is fixed at 300 and the height is unspecified, leaving the view free to choose
        // its height from the ratio.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        assertEquals(300, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }
}
