// Stand-in for the ad SDK's interstitial express ad: a plain dialog of the slot's size over the
// activity; dismissing it dismisses the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdShow();

        void onAdDismiss();
    }

    private final AdSlot slot;
    private AdInteractionListener listener;

    TTNativeExpressAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionExpressAd(Activity activity) {
        // This stub shows a yellow label with the slot's code ID in a plain dialog, sized from the
        // slot's width and height in dp, unlike the real SDK, which shows the ad it loaded.
        TextView ad = new TextView(activity);
        ad.setText("AD " + slot.getCodeId());
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.YELLOW);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        float density = activity.getResources().getDisplayMetrics().density;
        dialog.getWindow().setLayout((int) (slot.getExpressViewAcceptedWidth() * density),
                (int) (slot.getExpressViewAcceptedHeight() * density));
        dialog.setOnDismissListener(d -> listener.onAdDismiss());
        dialog.show();
        listener.onAdShow();
    }
}
