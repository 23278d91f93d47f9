/* Stand-in for WebRTC's ViERenderer as shipped with the Yuntongxun VoIP SDK (stubs/, not the real
 * library): the local preview is a plain SurfaceView that nothing draws into. */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
