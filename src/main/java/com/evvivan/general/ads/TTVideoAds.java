/*
 * Requests a vertical reward video and hands it to the playing screen. loadAd builds the request
 * from the slot id, reward name, amount and user id. When the ad data arrives it is kept in
 * mttRewardVideoAd, and once the video is cached MainActivity opens TTVideoAdsActivity, which
 * plays that stored ad. Load errors are reported to the game as code 101 under ADS_REWARD_VIDEO.
 */
package com.evvivan.general.ads;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.evvivan.general.MainActivity;
import com.evvivan.general.NativeFlag;

/**
 * 视频广告
 */

public class TTVideoAds {
    /**
     * Replaced on each successful load and read by TTVideoAdsActivity; nothing here clears it
     * after playback.
     */
    public TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private Boolean _active;

    /**
     * Needs MainActivity.instance to exist, so it is constructed from MainActivity.onCreate.
     */
    public TTVideoAds() {
        TTAdManagerHolder.get();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.instance.getApplicationContext());
    }

    public void loadAd(String codeId, String name,int amount,String uid) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setRewardName(name) //奖励名称
                .setRewardAmount(amount)  //奖励数量
                .setUserID(uid) //用户uid
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //竖屏视频广告
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String result = createResult(101, "", "拉取广告发生错误，请重试");
                MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
            }

            //视频资源缓存到本地后打开播放页面
            @Override
            public void onRewardVideoCached() {
                MainActivity.instance.openVideoActivity();
            }

            //视频广告素材加载到，如title,视频url等，不包括视频文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
            }
        });
    }
    /**
     * Builds the reply JSON, e.g. createResult(101, "", "x") gives
     * {"code":101,"data":"","msg":"x"}.
     */
    static String createResult(int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        return result.toString();
    }
}
