/*
 * Click listener that passes any click on its view straight to the result activity's onRefresh,
 * whichever view was clicked.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 单击刷新
 */
final class RefreshClickListener implements View.OnClickListener {
    final HealthEvaluateResultActivity activity;

    RefreshClickListener(HealthEvaluateResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onRefresh();
    }
}
