package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs the billing call for one product off the main thread.
 */
public class ConsumePurchaseTask extends AsyncTask<Void, Void, Boolean> {
    private com.anjlab.android.iab.v3.c_2 billing;
    private String productId;

    public ConsumePurchaseTask(com.anjlab.android.iab.v3.c_2 bp, String productId) {
        this.billing = bp;
        this.productId = productId;
    }

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Void... voids) {
        // The outcome only reaches the log; neither branch changes state.
        com.anjlab.android.iab.v3.c_2.q callback = new com.anjlab.android.iab.v3.c_2.q() {
            @Override
            public void a() {
                Log.d("Billing", "consumePurchase Fail");
            }

            @Override
            public void b() {
                Log.e("Billing", "consumePurchase succ");
            }
        };
        this.billing.D(this.productId, callback);
        // Always returns true, whatever the billing callback later reports.
        return true;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
