package com.syvovio.tty.doctor.chat;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 缩放手势识别：把双指缩放交给 OnGestureListener.onScale
 */
public abstract class VersionedGestureDetector {

    public interface OnGestureListener {
        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public static VersionedGestureDetector newInstance(Context context, OnGestureListener listener) {
        return new FroyoDetector(context, listener);
    }

    public abstract boolean onTouchEvent(MotionEvent ev);

    static final class FroyoDetector extends VersionedGestureDetector {
        final OnGestureListener listener;
        private final ScaleGestureDetector detector;

        FroyoDetector(Context context, OnGestureListener listener) {
            this.listener = listener;
            this.detector = new ScaleGestureDetector(context, new FroyoScaleListener(this));
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return detector.onTouchEvent(ev);
        }
    }
}
