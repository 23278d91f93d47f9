/*
 * Animation listener that, when the exit animation ends, hides the panel's root layout and then
 * calls the panel's finish; the start and repeat events are ignored.
 */
package com.syvovio.tty.doctor.share.theme.classic;

import android.view.View;
import android.view.animation.Animation;

/**
 * 退出动画结束后隐藏页面并真正关闭
 */
final class ExitAnimationListener implements Animation.AnimationListener {
    final ClassicSharePanel panel;

    ExitAnimationListener(ClassicSharePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.rootLayout.setVisibility(View.GONE);
        panel.finish();
    }
}
