/*
 * showInAppBillingDialog puts the licence key and product IDs into the arguments and shows the
 * dialog. onCreateDialog then builds either a message with a close button or a list of the product
 * IDs, and a tap on a row starts the purchase of the ID at that index. A BillingProcessor is
 * created only for the list, with this fragment as its handler, and it is released in onDestroy.
 * Of the handler callbacks, only a finished purchase gets a response.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.talmeria.magicwallpaper3.R;

/**
 * The donation products. Without products, or without billing, it says so and closes.
 */
public class InAppBillingFragment extends DialogFragment implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;

    /**
     * Show the dialog through this method: onCreateDialog calls requireArguments, which throws if
     * no arguments were set.
     */
    public static void showInAppBillingDialog(FragmentManager fragmentManager, String licenseKey, String[] productIds) {
        Bundle arguments = new Bundle();
        arguments.putString("licenseKey", licenseKey);
        arguments.putStringArray("productIds", productIds);
        InAppBillingFragment fragment = new InAppBillingFragment();
        fragment.setArguments(arguments);
        fragment.show(fragmentManager, "inAppBilling");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] productIds = requireArguments().getStringArray("productIds");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setTitle(R.string.navigation_view_donate);
        // A null or empty product array is checked before the billing service is looked up, and
        // any of the three cases gives the message.
        if (productIds == null || productIds.length == 0 || !BillingProcessor.isIabServiceAvailable(requireActivity())) {
            return builder.setMessage(R.string.donate_unavailable).setPositiveButton(R.string.close, null).create();
        }
        // Kept in the field so onDestroy can release it; the null check there covers the
        // message-only dialog, which never creates one.
        billingProcessor = new BillingProcessor(requireActivity(), requireArguments().getString("licenseKey"), this);
        // Each row shows a product ID as given, and which is the tapped index into that same
        // array.
        return builder.setItems(productIds, (dialog, which) -> billingProcessor.purchase(requireActivity(), productIds[which])).create();
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        Toast.makeText(requireActivity(), R.string.donate_thanks, Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the next two callbacks do nothing, so billing errors and restored purchases show
     * nothing to the user.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }
}
