/*
 * Hosts one PlatformListPage: onCreate takes the page left in pendingPage and clears that field,
 * closing at once if there is none, and afterwards configuration changes and back presses are
 * forwarded to the page.
 */
package com.syvovio.tty.doctor.share;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 承载分享页面(PlatformListPage)的界面：创建时把自己交给页面，并转发配置变化和返回键
 */
public class SharePageActivity extends Activity {

	/** PlatformListPage.show()交来的页面 */
	static PlatformListPage pendingPage;

	private PlatformListPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = pendingPage;
		// Cleared so that a later launch without show finds no stale page.
		pendingPage = null;
		if (page == null) {
			finish();
			return;
		}
		page.setActivity(this);
		page.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (page != null) {
			page.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 返回键与点取消相同
	 */
	@Override
	public void onBackPressed() {
		if (page != null) {
			page.setCanceled(true);
			page.finish();
		} else {
			super.onBackPressed();
		}
	}
}
