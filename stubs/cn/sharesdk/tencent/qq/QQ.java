// Stand-in for the share SDK's QQ platform: its name, under which ShareSDK keeps it.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
