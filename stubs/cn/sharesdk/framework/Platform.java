/* Stand-in for the Share SDK's Platform (stubs/, not the real SDK): one share target, known by its
 * name. No platform app or server is reached: share() reports success at once, on the main thread,
 * through the PlatformActionListener the code set. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    /** The action code the real SDK passes to the listener for a share. */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private boolean ssoDisabled;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** true turns off single sign-on through the platform's own app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** The fields of one share (title, text, url, imageUrl, ...), by the SDK's key names. */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }
    }
}
