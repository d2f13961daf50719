/*
 * Inflates a layout holding a WebView, binds it with ButterKnife and loads licenses.html from the
 * app's assets through the android_asset file URL, inside an alert dialog with a close button.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talmeria.magicwallpaper3.R;

/**
 * The licences of the libraries the app uses, from its assets.
 */
public class LicensesFragment extends DialogFragment {

    @BindView(R.id.webview)
    WebView mWebView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireActivity(), R.layout.fragment_licenses, null);
        ButterKnife.bind(this, view);
        mWebView.loadUrl("file:///android_asset/licenses.html");
        // The close button has no listener; the alert dialog dismisses itself when the button is
        // pressed.
        return new AlertDialog.Builder(requireActivity()).setTitle(R.string.settings_licenses).setView(view)
                .setPositiveButton(R.string.close, null).create();
    }
}
