/* Stand-in for ShareSDK's QQ platform (not served by any registry): shares through the app com.tencent.mobileqq. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
