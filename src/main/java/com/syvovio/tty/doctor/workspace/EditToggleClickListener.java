/*
 * Switches the template screen between edit mode 1001 and the mode stored in lastMode, then
 * redraws the mode views and the list.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * Listener to toggle between edit mode (1001) and the previous mode.
 */
final class EditToggleClickListener implements View.OnClickListener {

    EditToggleClickListener(HeathEvaluateTemplate tmp) {
        template = tmp;
    }

    @Override
    public void onClick(View v) {
        if (template.mode == 1001) {
            // Leaving edit mode restores lastMode and saves all adapter rows as JSON; entering
            // edit mode does not update lastMode here.
            template.mode = template.lastMode;
            template.saveData(JsonUtils.toJson(template.adapter.getAllData()));
        } else {
            template.mode = 1001;
        }

        template.refreshModeViews();
        template.adapter.notifyDataSetChanged();
    }

    private final HeathEvaluateTemplate template;
}
