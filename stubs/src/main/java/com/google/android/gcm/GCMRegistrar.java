package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google's push sign-up library (not served by any registry): no device or manifest
 * check, and register() keeps a locally made registration id instead of asking Google's servers.
 */
public final class GCMRegistrar {
    private static final String PREFS = "gcm_stand_in.pref";

    /** Device check: every device passes. */
    public static void checkDevice(Context context) {
    }

    /** Manifest check: every manifest passes. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    public static void register(Context context, String senderId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Readable at once; real GCM delivers the id asynchronously later.
        prefs.edit().putString("regId", senderId + ":" + UUID.randomUUID()).commit();
    }
}
