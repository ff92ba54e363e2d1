// Stand-in for the ad SDK's manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in's ads read nothing from the device, so there is no permission to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
