/*
 * Binds the licenses dialog's web view: the constructor finds R.id.webview in the source view and
 * assigns it to mWebView, and unbind does nothing, so the reference stays set.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talmeria.magicwallpaper3.R;

public class LicensesFragment_ViewBinding implements Unbinder {
  public LicensesFragment_ViewBinding(LicensesFragment target, View source) {
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
