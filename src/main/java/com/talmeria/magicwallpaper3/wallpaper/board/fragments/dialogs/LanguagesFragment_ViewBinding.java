/*
 * Binds the languages dialog's list: the constructor finds R.id.listview in the source view and
 * assigns it to the target's mListView, and unbind leaves the field as it is.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class LanguagesFragment_ViewBinding implements Unbinder {
  public LanguagesFragment_ViewBinding(LanguagesFragment target, View source) {
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
  }
}
