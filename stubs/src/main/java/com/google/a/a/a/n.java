package com.google.a.a.a;

import android.app.Activity;

/**
 * Stand-in for Google's analytics tracker under its shrunk name (not served by any registry):
 * a() gives the tracker, a(Activity) and b(Activity) mark start and stop, and it records nothing.
 */
public class n {
    private static final n INSTANCE = new n();

    public static n a() {
        return INSTANCE;
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }
}
