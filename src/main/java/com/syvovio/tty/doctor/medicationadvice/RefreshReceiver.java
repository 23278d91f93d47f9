/*
 * Broadcast receiver that resets the advice screen and reloads it: both adapters are emptied and
 * redrawn, the advice list is requested again from offset 0 with a loading dialog shown, and the
 * sections that depend on loaded data are hidden.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.R;

final class RefreshReceiver extends BroadcastReceiver {
	final MedicationAdviceActivity activity;

	RefreshReceiver(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.doctorAdviceAdapter.clearData();
		activity.drugRecordAdapter.clearData();
		// clearData does not notify, so each adapter is refreshed explicitly.
		activity.doctorAdviceAdapter.notifyDataSetChanged();
		activity.drugRecordAdapter.notifyDataSetChanged();
		activity.presenter.getMedicationAdviceList(activity.patientId, 0);
		activity.showLoadingDialog();
		activity.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		activity.drugRecordLayout.setVisibility(View.GONE);
		RelativeLayout lastHealthEvaFieldView = (RelativeLayout) activity
				.findViewById(R.id.last_doc_title_field);
		ViewGroup.LayoutParams lastHealthEvaFieldParams = lastHealthEvaFieldView
				.getLayoutParams();
		// The title field shrinks to 30 pixels and turns invisible, which still reserves that
		// space in the layout.
		lastHealthEvaFieldParams.height = 30;
		lastHealthEvaFieldView.setLayoutParams(lastHealthEvaFieldParams);
		lastHealthEvaFieldView.setVisibility(View.INVISIBLE);
	}
}
