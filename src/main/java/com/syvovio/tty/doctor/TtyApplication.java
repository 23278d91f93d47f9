/*
 * Application subclass that publishes itself as a static instance and runs one-time setup of
 * preferences, image loading, object storage, the chat helper and the database helper. The setup
 * runs only in the main process, identified by a process name equal to the package name; other
 * processes of the app still set the instance but skip init().
 */
package com.syvovio.tty.doctor;

import android.app.ActivityManager;
import android.app.Application;

import java.util.Iterator;
import java.util.List;

import com.syvovio.storage.ObjectStore;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.HealthDatabaseHelper;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.PageTracker;
import com.syvovio.tty.doctor.util.PreferenceUtils;

public class TtyApplication extends Application {

	private static final String logTag = TtyApplication.class.getSimpleName();

	private static TtyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the process check so getInstance() is non-null in every process of the app.
		instance = this;
		int pid = android.os.Process.myPid();
		String processAppName = getProcessName(pid);
		// 只在主进程中初始化
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase(this.getPackageName())) {
			// A null name means the pid was not found among the running processes; that case is
			// skipped like a secondary process.
			return;
		}
		init();
	}

	public void init() {
		PageTracker.init(this);
		PreferenceUtils.init(this);
		ImageLoaderHelper.init(this);
		ObjectStore.initCache(this);
		HXSDKHelper.getInstance().onInit(this);
		HealthDatabaseHelper.getInstance(this);
	}

	public static TtyApplication getInstance() {
		return instance;
	}

	/**
	 * Scans ActivityManager's running-process list and returns the name of the first entry whose
	 * pid matches, or null when none does.
	 */
	private String getProcessName(int pid) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pid) {
					return info.processName;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

}
