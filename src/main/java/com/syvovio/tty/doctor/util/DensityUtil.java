package com.syvovio.tty.doctor.util;

import android.content.res.Resources;

/**
 * dp/px conversion without a Context, so it can be used in field initializers. It uses the
 * system display metrics.
 */
public final class DensityUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(int pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
