/*
 * Click handler that opens the patient info screen for the adapter's patient. It copies only id,
 * name and portrait into a new Patient and passes that as the EXTRA_PATIENT extra, so other fields
 * of the adapter's patient do not reach that screen.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;

/**
 * 描述：打开用户信息面板事件监听器
 */
final class OpenPatientInfoListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;

	OpenPatientInfoListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.adapter.context, PatientInfoEntryActivity.class);
		Patient patient = new Patient();
		patient.setId(this.adapter.patient.getId());
		patient.setName(this.adapter.patient.getName());
		patient.setPortrait(this.adapter.patient.getPortrait());
		intent.putExtra("EXTRA_PATIENT", patient);
		this.adapter.context.startActivity(intent);
	}

}
