/*
 * Plays the reward video stored in MainActivity.instance.ads_video and relays each playback event
 * to the game as a JSON reply under ADS_REWARD_VIDEO. onCreate sets the layout and calls playAds.
 * With no stored ad, it finishes at once and reports code 101. Otherwise it attaches the
 * interaction and download listeners before showing the ad. It closes itself on ad close or video
 * error, and shows toasts for download state changes.
 */
package com.evvivan.general.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.evvivan.general.MainActivity;
import com.evvivan.general.NativeFlag;
import com.evvivan.general.R;
import com.evvivan.general.utils.TToast;

/**
 * 播放穿山甲视频广告
 */

public class TTVideoAdsActivity extends Activity {

    /**
     * Limits the download-active toast to once per active download; reset when the download goes
     * idle.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttvideo_ads);
        playAds();
    }

    private void playAds() {
        TTRewardVideoAd ads = MainActivity.instance.ads_video.mttRewardVideoAd;
        // Null if no load has delivered an ad yet; the reply then has code 101 and an empty
        // message.
        if (ads == null) {
            this.finish();
            String result = createResult(101, "", "");
            MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
        } else {
            //在获取到广告后展示
            ads.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    // Normal events use code 0 with the event name in msg, e.g.
                    // {"code":0,"data":"","msg":"onAdShow"}.
                    String result = createResult(0, "", "onAdShow");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
                }

                @Override
                public void onAdVideoBarClick() {
                    String result = createResult(0, "", "onAdVideoBarClick");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
                }

                @Override
                public void onAdClose() {
                    // The screen is finished before the close reply is sent.
                    TTVideoAdsActivity.this.finish();
                    String result = createResult(0, "", "onAdClose");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
                }

                @Override
                public void onVideoComplete() {
                    String result = createResult(0, "", "onVideoComplete");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
                }

                @Override
                public void onVideoError() {
                    // Video error is the only playback event that reports code 101.
                    TTVideoAdsActivity.this.finish();
                    String result = createResult(101, "", "onVideoError");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    JsonObject data = new JsonObject();
                    // data is sent as a JSON string nested as text, e.g.
                    // {"code":0,"data":"{\"verify\":true}","msg":"onRewardVerify"}; amount, name
                    // and error fields are not forwarded.
                    data.addProperty("verify", rewardVerify);
                    String result = createResult(0, data.toString(), "onRewardVerify");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);

                }

                @Override
                public void onSkippedVideo() {
                    String result = createResult(0, "", "onSkippedVideo");
                    MainActivity.instance.sendToJS(NativeFlag.ADS_REWARD_VIDEO, result);

                }
            });
            ads.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        TToast.show(TTVideoAdsActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    // Unlike the active state, the paused, failed, finished and installed toasts
                    // show on every call.
                    TToast.show(TTVideoAdsActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    TToast.show(TTVideoAdsActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    TToast.show(TTVideoAdsActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    TToast.show(TTVideoAdsActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                }
            });
            // Shown with a custom scene and a fixed scene label; both listeners are set before
            // this call so they are in place when events begin.
            ads.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }
    }

    /**
     * Same JSON format as TTVideoAds.createResult.
     */
    private String createResult(int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        return result.toString();
    }
}
