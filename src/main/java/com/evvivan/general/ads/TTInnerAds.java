/*
 * Loads an interstitial express ad through the ad SDK's loader and shows it over MainActivity. It
 * reports a load failure, the ad being shown and the ad being dismissed to the game under
 * ADS_INNER. Each loadExpressAd call builds its own slot and listeners, and every reply goes
 * through sendToJS.
 */
package com.evvivan.general.ads;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evvivan.general.MainActivity;
import com.evvivan.general.NativeFlag;

/**
 * 插屏广告
 */

public class TTInnerAds {
    private TTAdNative mTTAdNative;

    public TTInnerAds() {
        // MainActivity.instance must already be set, and TTAdManagerHolder.init must have run,
        // because get() can give no manager before init.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.instance.getApplicationContext());
    }

    /**
     * Requests an interstitial express ad of the given size in dp and shows it over the game once
     * loaded. Replies under ADS_INNER in TTVideoAds' shape; a load error replies with code 101.
     */
    public void loadExpressAd(String codeId, int width, int height) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's error code and message are dropped, so the game only ever sees the
                // fixed retry text.
                sendToJS(101, "拉取广告发生错误，请重试");
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        sendToJS(0, "onAdShow");
                    }

                    @Override
                    public void onAdDismiss() {
                        sendToJS(0, "onAdDismiss");
                    }
                });
                // The ad is shown as soon as it loads. Its listener is attached just before, so
                // show and dismiss both reach the game.
                ad.showInteractionExpressAd(MainActivity.instance);
            }
        });
    }

    private void sendToJS(int code, String msg) {
        // Data is always empty here.
        MainActivity.instance.sendToJS(NativeFlag.ADS_INNER, TTVideoAds.createResult(code, "", msg));
    }
}
