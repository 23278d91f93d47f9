/* Stand-in for the Share SDK's ShareSDK (stubs/, not the real SDK): no configuration file or server
 * is read. initSDK makes a fixed list of share targets (Wechat, WechatMoments, QQ, QZone,
 * SinaWeibo) available, and stopSDK drops it again until the next initSDK. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private static Platform[] platforms;

    public static void initSDK(Context context) {
        if (platforms == null) {
            platforms = new Platform[NAMES.length];
            for (int i = 0; i < NAMES.length; i++) {
                platforms[i] = new Platform(NAMES[i]);
            }
        }
    }

    public static void stopSDK(Context context) {
        platforms = null;
    }

    /** The share targets, or null before initSDK. */
    public static Platform[] getPlatformList() {
        return platforms;
    }
}
