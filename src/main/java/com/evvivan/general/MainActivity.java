/*
 * Hosts an Egret native game runtime that loads a local entry page and bridges it to native login,
 * sharing, reward and inner ads, hot-update preloading, vibration and exit. onCreate builds the
 * runtime and fills the nativeInfo JSON that is sent back on request. It then sets the config,
 * initializes, registers the JS-to-native handlers keyed by NativeFlag strings, and only after
 * that creates the ad helpers and shows the root layout. Each handler reacts to a string message
 * from the game, and any reply goes back through sendToJS under a flag. The static instance field
 * lets the ad classes reach this activity to send results and open the video screen.
 */
package com.evvivan.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.evvivan.general.ads.TTInnerAds;
import com.evvivan.general.ads.TTVideoAds;
import com.evvivan.general.ads.TTVideoAdsActivity;
import com.evvivan.general.preload.PreloadHandler;
import com.mob.MobSDK;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Assigned at the start of onCreate and read by TTVideoAds and TTVideoAdsActivity to call
     * sendToJS and openVideoActivity; it is null until the first onCreate.
     */
    public static MainActivity instance = null;
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Passed to initialize as the entry page and reused as the base URL for each PreloadHandler.
     */
    private final String gameUrl = "http://localhost/index.html";
    private EgretNativeAndroid nativeAndroid;
    /**
     * Built once in onCreate and returned as a string whenever the game sends NATIVE_INFOR.
     */
    private JsonObject nativeInfo;
    /**
     * Chosen in onCreate from the platform number and used as both the title link and the share
     * link in showShare.
     */
    private String appUrl;
    /**
     * Distinct from the local int also named platform inside onCreate; this field only holds the
     * platform chosen by handleLogin.
     */
    private Platform platform;
    private PreloadHandler preload;
    /**
     * Handed to the Egret config only when hot update is on; the PRELOAD_START handler reads the
     * path back from the config, not from this field.
     */
    private final String preloadPath = "/sdcard/generalGame_v1/";

    // ads
    public TTVideoAds ads_video;
    /**
     * Both helpers are created in onCreate only after the listeners are registered and initialize
     * has succeeded.
     */
    public TTInnerAds ads_inner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.nativeAndroid = new EgretNativeAndroid(this);

        // 检查兼容性
        if (!this.nativeAndroid.checkGlEsVersion()) {
            // Returning here leaves the content view unset and skips listener, ad and share setup.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        boolean openHot = true; // 是否开启热更新
        boolean openPay = false; // 是否开启支付
        // Sent to the game in nativeInfo; a value of 1 or lower selects the first store link
        // below, any higher value selects the second.
        int platform = 1; // 发布平台

        // With the values above, nativeInfo serializes as
        // {"platform":1,"openPay":false,"openHot":true}.
        nativeInfo = new JsonObject();
        nativeInfo.addProperty("platform", platform);
        nativeInfo.addProperty("openPay", openPay);
        nativeInfo.addProperty("openHot", openHot);
        if (platform <= 1) {
            appUrl = "https://www.taptap.com/app/168220";
        } else {
            appUrl = "https://www.3839.com/a/125311.htm";
        }

        // egret配置
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = -1;
        this.nativeAndroid.config.disableNativeRender = false;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 0;
        this.nativeAndroid.config.immersiveMode = true;
        // With openHot off, the preload path is not set here, and the PRELOAD_START handler passes
        // whatever the config holds.
        if (openHot) {
            this.nativeAndroid.config.preloadPath = preloadPath;
        }
        // 初始化
        if (!this.nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        addEgretListener();
        // 广告初始化
        ads_video = new TTVideoAds();
        ads_inner = new TTInnerAds();
        // share初始化
        MobSDK.submitPolicyGrantResult(true, null);

        // The Egret root layout becomes the whole content view.
        setContentView(this.nativeAndroid.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the game runtime together with the activity; onResume mirrors this.
        this.nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed and opens the exit confirmation, so the activity ends only if
        // the positive button is pressed; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            createDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("大侠，确定要退出游戏吗？");
        builder.setPositiveButton("退隐江湖",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });
        // A null listener means this button only dismisses the dialog.
        builder.setNegativeButton("继续游历", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Shuts the game runtime down before the base class destroy.
        this.nativeAndroid.exitGame();
        super.onDestroy();
    }

    /**
     * Maps each NativeFlag name to a callback that receives the string sent by the game; callbacks
     * that answer do so through sendToJS.
     */
    private void addEgretListener() {
        // 1.1 监听游戏初始化消息
        this.nativeAndroid.setExternalInterface(NativeFlag.NATIVE_INFOR,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String msg) {
                        // The message content is ignored; the reply is always the same nativeInfo
                        // JSON.
                        sendToJS(NativeFlag.NATIVE_INFOR, nativeInfo.toString());
                    }
                }
        );
        // 1.2 上报登录消息
        this.nativeAndroid.setExternalInterface(NativeFlag.LOGIN,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String msg) {
                        // Any value other than wechat or qq is ignored and gets no reply.
                        switch (msg) {
                            case "wechat":
                                handleLogin(Wechat.NAME); // 微信登录
                                break;
                            case "qq":
                                handleLogin(QQ.NAME); // qq登录
                                break;
                        }
                    }

                }
        );
        // 1.3 上报播放激励视频广告消息
        this.nativeAndroid.setExternalInterface(NativeFlag.ADS_REWARD_VIDEO,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String dataFromJs) {
                        try {
                            // Expects id, name, integer amount and uid, e.g.
                            // {"id":"a","name":"coin","amount":10,"uid":"u1"}; a missing or
                            // mistyped field throws JSONException, which is only printed, and no
                            // reply is sent.
                            final JSONObject json = new JSONObject(dataFromJs);
                            ads_video.loadAd(json.getString("id"), json.getString("name"),json.getInt("amount"),json.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
        // 1.4 上报播放表格形式广告消息
        this.nativeAndroid.setExternalInterface(NativeFlag.ADS_INNER,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String id) {
                        // The message is taken as the ad slot id; 300 and 450 are fixed size
                        // arguments.
                        ads_inner.loadExpressAd(id, 300, 450);
                    }

                }
        );
        // 1.5 退出当前账号登录
        this.nativeAndroid.setExternalInterface(NativeFlag.CLEAN_ACCOUNT,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String msg) {
                        // Acts on the platform stored by the latest handleLogin call, if there was one.
                        if (platform != null) {
                            platform.removeAccount(true);
                        }
                    }

                }
        );
        // 1.6 监听游戏热更新预加载
        this.nativeAndroid.setExternalInterface(NativeFlag.PRELOAD_START,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String zipName) {
                        // Each PRELOAD_START builds a new PreloadHandler from the entry URL and
                        // the configured preload path, then starts it with the zip name from the
                        // message.
                        PreloadHandler preloadHandler = new PreloadHandler(gameUrl, nativeAndroid.config.preloadPath);
                        preloadHandler.start(zipName);
                    }
                }
        );
        // 1.7 客户端更新
        this.nativeAndroid.setExternalInterface(NativeFlag.CLIENT_UPDATE,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String msg) {
                        // The message is ignored; the activity just finishes.
                        finish(); // 关闭当前应用
                    }
                }
        );
        // 1.8 震动
        this.nativeAndroid.setExternalInterface(NativeFlag.VIBRATOR,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String bool) {
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // Message "1" gives a 50 ms vibration; any other value, including null,
                        // gives 200 ms.
                        vibrator.vibrate("1".equals(bool) ? 50 : 200);
                    }
                }
        );
        // 1.9 分享
        this.nativeAndroid.setExternalInterface(NativeFlag.SHARE,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String msg) {
                        showShare();
                    }
                }
        );
    }

    /**
     * Builds a one-key share panel with one platform hidden, a fixed title, text and image, and
     * appUrl as both links, then reports the outcome to the game under SHARE.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // 隐藏微信收藏平台
        oks.addHiddenPlatform(WechatFavorite.NAME);
        // 标题
        oks.setTitle("呔，妖怪别跑！我要打100个！");
        // 标题链接
        oks.setTitleUrl(appUrl);
        // 分享文本
        oks.setText("灵活走位，技能释放，除魔卫道！");
        // 图片的网络路径
        oks.setImageUrl("https://cdn.example/app_share.jpg");
        // 分享链接
        oks.setUrl(appUrl);
        // Only the outcome word is sent back; the platform and result details are dropped.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                sendToJS(NativeFlag.SHARE, "onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendToJS(NativeFlag.SHARE, "onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendToJS(NativeFlag.SHARE, "onCancel");
            }
        });
        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }

    /**
     * 处理登录
     */
    private void handleLogin(String name) {
        // Kept in the field so a later CLEAN_ACCOUNT can remove this account.
        platform = ShareSDK.getPlatform(name);
        JsonObject json = new JsonObject();
        // A stored authorization is reused only if it is valid and has a user id, giving an
        // immediate code 0 reply; a valid one without a user id falls through to a new
        // authorization.
        if (platform.isAuthValid()) {
            String userID = platform.getDb().getUserId();
            if (userID != null) {
                json.addProperty("code", 0);
                json.addProperty("uid", platform.getDb().getUserId());
                json.addProperty("nickname", platform.getDb().getUserName());
                sendToJS(NativeFlag.LOGIN, json.toString());
                return;
            }
        }
        // Replaces any listener on this platform; the local json is filled inside whichever
        // callback fires.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, final int i, HashMap<String, Object> hashMap) {
                json.addProperty("code", 0);
                json.addProperty("uid", platform.getDb().getUserId());
                json.addProperty("nickname", platform.getDb().getUserName());
                sendToJS(NativeFlag.LOGIN, json.toString());
            }

            @Override
            public void onError(Platform platform, final int i, Throwable throwable) {
                // Error and cancel both reply with code 101; only error carries message text.
                json.addProperty("code", 101);
                json.addProperty("msg", "授权失败，请重试");
                sendToJS(NativeFlag.LOGIN, json.toString());
            }

            @Override
            public void onCancel(Platform platform, final int i) {
                json.addProperty("code", 101);
                json.addProperty("msg", "");
                sendToJS(NativeFlag.LOGIN, json.toString());
            }
        });
        //关闭sso授权
        platform.SSOSetting(false);
        // Starts the request whose result arrives through the listener set above.
        platform.showUser(null);
    }


    /**
     * Called by TTVideoAds once the reward video is cached; the new activity reads the ad from
     * ads_video rather than from the intent.
     */
    public void openVideoActivity() {
        Intent intent = new Intent(MainActivity.this, TTVideoAdsActivity.class);
        this.startActivity(intent);
    }

    /**
     * Logs the payload at verbose level with the flag as tag, then passes it to the game runtime
     * under that flag; this class and both ad classes send every reply through here.
     */
    public void sendToJS(String flag, String data) {
        Log.v(flag, data);
        this.nativeAndroid.callExternalInterface(flag, data);
    }
}
