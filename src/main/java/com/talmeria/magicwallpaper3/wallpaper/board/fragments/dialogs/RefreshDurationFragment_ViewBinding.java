/*
 * Binds the refresh-duration dialog's widgets: the constructor finds a number picker and the
 * minute and hour radio buttons by id in the source view and stores each on the target.
 * findRequiredViewAsType fails when an id is missing or has another view type, and unbind clears
 * none of the fields.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class RefreshDurationFragment_ViewBinding implements Unbinder {
  public RefreshDurationFragment_ViewBinding(RefreshDurationFragment target, View source) {
    target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'mNumberPicker'", NumberPicker.class);
    target.mMinute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'mMinute'", AppCompatRadioButton.class);
    target.mHour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'mHour'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
  }
}
