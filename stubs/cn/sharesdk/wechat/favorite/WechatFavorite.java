// Stand-in for the share SDK's WechatFavorite platform: its name, under which ShareSDK keeps it.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
