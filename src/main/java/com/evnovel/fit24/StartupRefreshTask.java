package com.evnovel.fit24;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnovel.fit24.store.SaleItem;
import com.google.android.gcm.GCMRegistrar;

/**
 * Runnable that refreshes the product catalog when due, refreshes GCM registration, then retries
 * delivering a stored registration id to the server.
 */
class StartupRefreshTask implements Runnable {
    final MainActivity activity;
    StartupRefreshTask(MainActivity act) {
        activity = act;
    }

    /**
     * The steps run in order on one worker thread. The catalog refresh finishes before any GCM
     * work starts.
     */
    @Override
    public void run() {
        // Check product catalog for update
        if (SaleItem.needsUpdate(activity)) {
            SaleItem.updateCatalog(activity);
        }
        // The "gcm_reg" key stays in this file until the server accepts the id, so its presence
        // means "not yet delivered".
        SharedPreferences acc = activity.getSharedPreferences("google_acc.pref", Context.MODE_PRIVATE);
        // Check GCM registration
        if (GcmHelper.register(activity)) {
            // a newly requested id waits under "gcm_reg" like any other undelivered one
            acc.edit().putString("gcm_reg", GCMRegistrar.getRegistrationId(activity)).commit();
        }
        if (acc != null && acc.contains("gcm_reg")){
            // not yet send to server? try send now
            try {
                // On a false return or any exception the key is kept, so the next run tries again.
                if (GcmHelper.registerIdWithServer(activity, acc.getString("gcm_reg", ""))) {
                    // remove preference once successful
                    acc.edit().remove("gcm_reg").commit();
                }
            } catch (Exception e) {
                // A failure is only logged; the user sees nothing.
                e.printStackTrace();
                // ignored. retry next time
            }
        }
    }
}
