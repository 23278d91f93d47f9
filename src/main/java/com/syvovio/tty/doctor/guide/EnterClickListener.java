/*
 * Handles the guide's enter button by recording that the guide has been seen, which SplashActivity
 * checks on the next start, then handing control to GuideActivity.startUse.
 */
package com.syvovio.tty.doctor.guide;

import android.view.View;

import com.syvovio.tty.doctor.util.PreferenceUtils;

final class EnterClickListener implements View.OnClickListener {
	
	private final GuideViewPageAdapter adapter;
	
	EnterClickListener(GuideViewPageAdapter paramGuideViewPageAdapter) {
		adapter = paramGuideViewPageAdapter;
	}

	public final void onClick(View paramView) {

		PreferenceUtils.putBoolean("sharedpreferences_app_guide_once", true);
		this.adapter.guideActivity.startUse();
	}

}
