/*
 * Asks the billing library, from an AsyncTask's background thread, to consume a purchased product
 * by its ID. doInBackground only starts the asynchronous consume and returns true at once. The
 * returned result therefore says nothing about the outcome, which reaches only the log through the
 * listener.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.os.AsyncTask;
import android.util.Log;
import com.anjlab.android.iab.v3.BillingProcessor;

public class ConsumePurchaseTask extends AsyncTask<Void, Void, Boolean> {
    private BillingProcessor billing;
    private String productId;

    public ConsumePurchaseTask(BillingProcessor bp, String productId) {
        this.billing = bp;
        this.productId = productId;
    }

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Void... voids) {
        BillingProcessor.IPurchasesResponseListener callback = new BillingProcessor.IPurchasesResponseListener() {
            @Override
            public void onPurchasesError() {
                Log.d("Billing", "consumePurchase Fail");
            }

            @Override
            public void onPurchasesSuccess() {
                Log.e("Billing", "consumePurchase succ");
            }
        };
        this.billing.consumePurchaseAsync(this.productId, callback);
        return true;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
