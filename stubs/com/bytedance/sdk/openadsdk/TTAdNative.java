// Stand-in for the ad SDK's loader. There is no ad server: an empty code id is an unknown slot,
// any other loads an ad made from the slot.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    private static final int UNKNOWN_SLOT = 1;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }

    private static boolean unknown(AdSlot slot) {
        return slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (unknown(slot)) {
            listener.onError(UNKNOWN_SLOT, "unknown ad slot");
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        listener.onRewardVideoCached();
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (unknown(slot)) {
            listener.onError(UNKNOWN_SLOT, "unknown ad slot");
            return;
        }
        listener.onNativeExpressAdLoad(new TTNativeExpressAd(slot));
    }
}
