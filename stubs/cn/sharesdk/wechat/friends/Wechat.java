// Stand-in for the share SDK's Wechat platform: its name, under which ShareSDK keeps it.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
