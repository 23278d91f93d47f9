package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;

/**
 * 评级对话框确定监听
 */
final class EvaluateConfirmListener implements DialogInterface.OnClickListener {
    final HeathEvaluate evaluate;

    EvaluateConfirmListener(HeathEvaluate evaluate) {
        this.evaluate = evaluate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, so saveValuateReport runs with it already gone.
        dialog.dismiss();
        evaluate.saveValuateReport();
    }
}
