/*
 * Stand-in for the anjlab in-app billing library, which is not served here. There is no store:
 * initialisation reports ready with the local purchase cache (the "billing_purchases"
 * preferences), which only a store would fill; the billing service is never available, so a
 * purchase ends in a billing error and nothing is bought. A consume removes the product from that
 * cache and fails when it is not there.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    private final SharedPreferences purchases;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.purchases = context.getSharedPreferences("billing_purchases", Context.MODE_PRIVATE);
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    public boolean isPurchased(String productId) {
        return purchases.getStringSet("products", new HashSet<String>()).contains(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public void consumePurchaseAsync(String productId, IPurchasesResponseListener listener) {
        Set<String> products = new HashSet<>(purchases.getStringSet("products", new HashSet<String>()));
        if (products.remove(productId)) {
            purchases.edit().putStringSet("products", products).commit();
            listener.onPurchasesSuccess();
        } else {
            listener.onPurchasesError();
        }
    }

    public void release() {
    }
}
