/*
 * Picks a camera capture resolution from a capability list by pixel count, and converts dp to
 * pixels with the context's display density.
 */
package com.syvovio.tty.doctor.video;

import android.content.Context;

import com.yuntongxun.ecsdk.CameraCapability;

public final class CameraUtils {

    /**
     * 选出像素数(width*height)最接近且不小于compareSize的分辨率下标；都小于它时取最大的一个，caps为空时返回0
     */
    public static int comportCapabilityIndex(CameraCapability[] caps, int compareSize) {
        if (caps == null || caps.length == 0) {
            return 0;
        }
        // Example: caps 640x480 (307200), 1280x720 (921600) and 320x240 (76800). With compareSize
        // 300000 the result is index 0. With 1000000 none is large enough, so index 1, the
        // largest, is returned.
        int best = -1;
        int largest = 0;
        for (int i = 0; i < caps.length; i++) {
            int pixel = caps[i].width * caps[i].height;
            // The strict less-than keeps the first of several capabilities with the same pixel
            // count.
            if (pixel >= compareSize && (best == -1
                    || pixel < caps[best].width * caps[best].height)) {
                best = i;
            }
            if (pixel > caps[largest].width * caps[largest].height) {
                largest = i;
            }
        }
        return best != -1 ? best : largest;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5, truncated to 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
