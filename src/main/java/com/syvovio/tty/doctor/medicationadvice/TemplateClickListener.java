/*
 * Click handler on the advice list screen that opens HeathEvaluateTemplate to pick from the
 * doctor's own template bag, awaiting the result.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.workspace.HeathEvaluateTemplate;

final class TemplateClickListener implements View.OnClickListener {
	final MedicationAdviceListActivity activity;

	TemplateClickListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, HeathEvaluateTemplate.class);
		intent.putExtra("TAG_CHOOSE_MODE", 1003);
		intent.putExtra("TAG_TEMPLATE_TYPE", 1101);
		intent.putExtra("TAG_TEMPLATE_TITLE", activity.getString(R.string.my_template_bag));
		// Request code 1001 keeps this result apart from the 1000 used for adding and editing
		// advice.
		activity.startActivityForResult(intent, 1001);
	}
}
