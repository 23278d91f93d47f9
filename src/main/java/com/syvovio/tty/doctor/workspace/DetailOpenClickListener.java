/*
 * Opens the template detail screen from the template activity, marking the entry point as "3" and
 * asking for a result.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Intent;
import android.view.View;

/**
 * 点击打开模板详情.
 */
final class DetailOpenClickListener implements View.OnClickListener {

    DetailOpenClickListener(HeathEvaluateTemplate tmp) {
        template = tmp;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(template, HealthEvaluateTemplateDetail.class);
        intent.putExtra("function_entry", "3");
        // The template activity's onActivityResult gets request code 1112 when the detail screen
        // finishes.
        template.startActivityForResult(intent, 1112);
    }

    private final HeathEvaluateTemplate template;
}
