// Stand-in for the share SDK's platform registry: one Platform a name, kept for the app's life.
package cn.sharesdk.framework;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    static {
        for (String name : new String[] {Wechat.NAME, WechatFavorite.NAME, QQ.NAME}) {
            platforms.put(name, new Platform(name));
        }
    }

    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Collection<Platform> getPlatformList() {
        return platforms.values();
    }
}
