/*
 * Forwards scale gestures from a platform ScaleGestureDetector to the detector's listener as a
 * scale factor and focus point.
 */
package com.syvovio.tty.doctor.chat;

import android.view.ScaleGestureDetector;

/**
 * 描述：缩放手势监听类
 */
final class FroyoScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final VersionedGestureDetector.FroyoDetector froyoDetector;

    FroyoScaleListener(VersionedGestureDetector.FroyoDetector froyoDetector) {
        this.froyoDetector = froyoDetector;
    }

    /**
     * Returning true marks the event handled, so the detector measures each following factor from
     * the current span rather than from the gesture start.
     */
    public final boolean onScale(ScaleGestureDetector scaleDetector) {
        this.froyoDetector.listener.onScale(scaleDetector.getScaleFactor(), scaleDetector.getFocusX(), scaleDetector.getFocusY());
        return true;
    }

    /**
     * Returning true lets the detector go on delivering onScale events for this gesture.
     */
    public final boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        return true;
    }

    public final void onScaleEnd(ScaleGestureDetector scaleDetector) {
    }
}
