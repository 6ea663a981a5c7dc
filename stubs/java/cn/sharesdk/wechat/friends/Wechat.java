/* Stand-in for ShareSDK's Wechat platform (not served by any registry): shares through the app com.tencent.mm. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mm";
    }
}
