/*
 * At process start, initializes the share SDK and the ad manager holder, then has the holder
 * request permissions if necessary.
 */
package com.evvivan.general;

import android.app.Application;

import com.evvivan.general.ads.TTAdManagerHolder;
import com.mob.MobSDK;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //share初始化
        MobSDK.init(this);
        // 初始化穿山甲广告
        TTAdManagerHolder.init(this);
        // 获取权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }
}
