// Stand-in for the share and sign-in SDK's entry point: it keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The user's answer to the privacy policy: the stand-in collects no data, so it changes nothing. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
