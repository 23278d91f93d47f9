/*
 * Forwards a click on the view it is attached to to the template activity's onButtonClick, without
 * regard to which view was clicked.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

final class TemplateClickListener implements View.OnClickListener {

    TemplateClickListener(HeathEvaluateTemplate tmp) {
        template = tmp;
    }

    @Override
    public void onClick(View v) {
        template.onButtonClick();
    }

    private final HeathEvaluateTemplate template;
}
