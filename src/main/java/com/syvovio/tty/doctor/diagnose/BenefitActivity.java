/*
 * Benefit screen whose item clicks are ignored and whose request callbacks only pass on to
 * UserBaseActivity.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;

/**
 * 我的收益模块
 * 
 */

public class BenefitActivity extends UserBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tapping a row has no effect here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onSuccess(RequestType type, int tag, String message) {
		super.onSuccess(type, tag, message);
	}

	@Override
	public void onFailure(RequestType type, int tag, String message,
			Throwable error) {
		super.onFailure(type, tag, message, error);
	}
}
