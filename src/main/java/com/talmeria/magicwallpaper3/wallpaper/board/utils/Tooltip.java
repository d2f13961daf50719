/*
 * Builds and shows a one-row popup, anchored to a view, with a title, an optional description with
 * an optional tinted icon, an optional checkbox and a button. The static create call returns a
 * Builder whose setters collect the content. build() passes the Builder to the private
 * constructor, which sizes the popup from the text, colours its background and installs an inner
 * adapter. The adapter reads the same Builder when it draws the row and writes the checkbox state
 * back into the enclosing Tooltip, where isChecked reads it. The button either hands the Tooltip
 * to the listener or dismisses it.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.ListPopupWindow;

import lib.helpers.LogUtil;
import lib.board.app.content.base.helpers.TypefaceHelper;

import com.talmeria.magicwallpaper3.R;
import lib.helpers.ColorHelper;
import lib.helpers.DrawableHelper;

public class Tooltip {

  private final ListPopupWindow popup;

  /**
   * Kept after build so the adapter can read the text, icon, checkbox flag and listener each time
   * the row is drawn.
   */
  private final Builder builder;

  /**
   * Holds the last value from the row's checkbox listener and stays false until the user toggles
   * it.
   */
  private boolean checked = false;

  public static Builder create(Context context) {
    return new Builder(context);
  }

  /**
   * Returns the popup content width: the measured width of the longer string plus one content
   * margin, clamped between the tooltip min and max dimensions. For example, a 300 px measurement
   * with a 16 px margin gives 316. That is returned as is when min is 200 and max is 400, while a
   * 500 px result would return 400. The context must be an Activity, or the cast throws
   * ClassCastException.
   */
  private int measureWidth(Context context) {
    int maxWidth;
    int minWidth;
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    maxWidth = context.getResources().getDimensionPixelSize(R.dimen.tooltip_max_width);
    minWidth = context.getResources().getDimensionPixelSize(R.dimen.tooltip_min_width);
    String measure = builder.title;
    // Picks the longer string by character count, not by rendered width. A description that was
    // never set leaves the title.
    if (builder.description != null && builder.title.length() < builder.description.length()) measure = builder.description;
    int margin = context.getResources().getDimensionPixelSize(R.dimen.content_margin);
    // This TextView is never shown, only measured. It uses the regular typeface, the subtitle text
    // size and content-margin side padding, so the padding is already in the measured width.
    TextView textView = new TextView(context);
    textView.setPadding(margin, 0, margin, 0);
    textView.setTypeface(TypefaceHelper.getRegular(context));
    textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.getResources().getDimension(R.dimen.text_content_subtitle));
    textView.setText(measure);
    // AT_MOST the screen width lets the text wrap no wider than the display, and the unspecified
    // height leaves the vertical size free.
    int unlimitedSpec =
        View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
    textView.measure(unlimitedSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // The string round trip leaves the number unchanged.
    measure = String.valueOf(textView.getMeasuredWidth()+margin);
    int i = Integer.parseInt(measure);
    if (i <= minWidth) {
      return minWidth;
    } else if (i >= minWidth && i <= maxWidth) {
      return i;
    } else {
      return maxWidth;
    }
  }

  /**
   * Dismisses only a popup that is showing, so repeated calls do nothing extra.
   */
  public void dismiss() {
    if (popup.isShowing()) {
      popup.dismiss();
    }
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * Any exception from show() is logged and not rethrown, so the caller gets no signal that the
   * popup failed to appear.
   */
  public void show() {
    try {
      popup.show();
    } catch (Exception e) {
      LogUtil.e(Log.getStackTraceString(e));
    }
  }

  /**
   * The constructor sets an empty title and the platform OK string as the button text, and no
   * setter changes the button text afterwards.
   */
  public static class Builder {
    private final Context context;
    private View anchor;
    private ClickListener listener;
    private boolean showCheckbox;
    private int iconRes;
    private String title, description, buttonText;

    public Builder setListener(ClickListener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * Strings are resolved from resources at once, and the width is measured from them when
     * build() runs.
     */
    public Builder setTitle(int resourceId) {
      this.title = context.getResources().getString(resourceId);
      return this;
    }

    public Builder setDescription(int resourceId) {
      this.description = context.getResources().getString(resourceId);
      return this;
    }

    /**
     * Zero means no icon. The icon is drawn only when a description is set.
     */
    public Builder setIcon(@DrawableRes int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public Builder setAnchor(View view) {
      this.anchor = view;
      return this;
    }

    public Builder setCheckbox(boolean showCheckbox) {
      this.showCheckbox = showCheckbox;
      return this;
    }

    /**
     * Width, anchor and background are fixed here. Later setter calls only change what the adapter
     * reads on its next getView.
     */
    public Tooltip build() {
      return new Tooltip(this);
    }

    /**
     * 参数未使用
     *
     * @param bool 未使用
     * @return 自己
     */
    public Builder setDismissible(boolean bool) {
      return this;
    }

    /**
     * 使用 {@link Tooltip#create(Context)}
     *
     * @see Tooltip#create(Context)
     */
    private Builder(Context context) {
      this.context = context;
      title = "";
      iconRes = 0;
      buttonText = context.getResources().getString(android.R.string.ok);
      showCheckbox = false;
    }
  }

  private Tooltip(Builder builder) {
    this.builder = builder;
    popup = new ListPopupWindow(builder.context);
    popup.setContentWidth(measureWidth(builder.context));
    // From Lollipop on, the drawable from getBackground() gets an SRC_IN color filter from
    // card_background when it is non-null. Older versions get a ColorDrawable through
    // setBackgroundDrawable() instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable background = popup.getBackground();
      if (background != null) {
        background.setColorFilter(
            ColorHelper.getAttributeColor(builder.context, R.attr.card_background), PorterDuff.Mode.SRC_IN);
      }
    } else {
      popup.setBackgroundDrawable(new ColorDrawable(ColorHelper.getAttributeColor(builder.context, R.attr.card_background)));
    }
    // A transparent selector keeps the single row from showing a pressed or selected highlight.
    popup.setListSelector(new ColorDrawable(Color.TRANSPARENT));
    popup.setAnchorView(builder.anchor);
    popup.setModal(true);
    popup.setAdapter(new TooltipAdapter(builder.context, this));
  }

  /**
   * Called from the row's button with the Tooltip itself. Once a listener is set, dismissing the
   * popup is up to it.
   */
  public interface ClickListener {
    void onTooltipClick(Tooltip tooltip);
  }

  /**
   * As a non-static inner class, it reads the enclosing Tooltip's builder and writes its checked
   * field directly. The tooltip field points to that same instance for the click callback.
   */
  class TooltipAdapter extends BaseAdapter {

    private final Tooltip tooltip;
    private final Context context;

    TooltipAdapter(Context context, Tooltip tooltip) {
      this.context = context;
      this.tooltip = tooltip;
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public String getItem(int i) {
      return builder.title;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a passed-in row view, otherwise inflates the tooltip layout with no parent.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.tooltips_popup, null);
      }
      TextView title = convertView.findViewById(R.id.content);
      TextView description = convertView.findViewById(R.id.desc);
      final AppCompatCheckBox checkBox = convertView.findViewById(R.id.checkbox);
      TextView button = convertView.findViewById(R.id.button);

      title.setText(builder.title);
      button.setText(builder.buttonText);
      // With no description, the description view keeps whatever visibility the layout or a reused
      // view already had.
      if (builder.description != null) {
        description.setVisibility(View.VISIBLE);
        description.setText(builder.description);
        // The drawable from DrawableHelper.getTintedDrawable goes at the right of the description.
        if (builder.iconRes != 0) {
          int textColor = ColorHelper.getAttributeColor(context, android.R.attr.textColorPrimary);
          description.setCompoundDrawablesWithIntrinsicBounds(
              null, null, DrawableHelper.getTintedDrawable(context, builder.iconRes, textColor), null);
        }
      }
      checkBox.setVisibility(builder.showCheckbox ? View.VISIBLE : View.GONE);
      checkBox.setOnCheckedChangeListener(this::onCheckedChange);

      button.setOnClickListener(this::onButtonClick);

      return convertView;
    }

    private void onCheckedChange(CompoundButton compoundButton, boolean bool) {
      checked = bool;
    }

    /**
     * With no listener, the button just closes the popup.
     */
    private void onButtonClick(View view) {
      if (builder.listener != null) {
        builder.listener.onTooltipClick(tooltip);
      } else tooltip.dismiss();
    }
  }
}
