/* Stand-in for ShareSDK's QZone platform (not served by any registry): shares through the app com.tencent.mobileqq. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
