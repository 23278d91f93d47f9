/*
 * Cancel listener for the rating dialog: it only dismisses the dialog, and nothing reaches the
 * HeathEvaluate it holds, so no report is saved.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;

/**
 * 评级对话框取消监听
 */
final class EvaluateDismissListener implements DialogInterface.OnClickListener {
    final HeathEvaluate evaluate;

    EvaluateDismissListener(HeathEvaluate evaluate) {
        this.evaluate = evaluate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
