/*
 * Base class for a share page that runs inside SharePageActivity instead of being an activity
 * itself. show leaves this page in a static field and starts the activity, which then calls
 * setActivity and onCreate, forwards configuration changes, and on a back press marks the page
 * canceled and calls finish. Subclasses build their UI in onCreate and pass the chosen items to
 * performShare. finish first asks onFinish, which lets a subclass keep the page open.
 */
package com.syvovio.tty.doctor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享平台选择页面的基类。页面不是Activity，show()打开SharePageActivity承载它，
 * 子类在onCreate()中向activity设置界面
 */
public class PlatformListPage {

	protected Activity activity;
	/** 不显示的平台，键为平台名 */
	protected HashMap<String, String> hiddenPlatforms = new HashMap<String, String>();
	/** 自定义的分享项 */
	protected ArrayList<ShareContent> customerLogos = new ArrayList<ShareContent>();

	private HashMap<String, Object> shareParamsMap;
	private ShareCallback shareCallback;
	/** 用户是否取消了分享（点遮罩、取消按钮或返回键） */
	private boolean canceled = false;

	public void setShareParamsMap(HashMap<String, Object> shareParamsMap) {
		this.shareParamsMap = shareParamsMap;
	}

	public void setShareCallback(ShareCallback shareCallback) {
		this.shareCallback = shareCallback;
	}

	public void show(Context context) {
		// Has to be set before the activity starts, because the activity reads and clears it in
		// its onCreate.
		SharePageActivity.pendingPage = this;
		context.startActivity(new Intent(context, SharePageActivity.class));
	}

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public void onCreate() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * 返回true时页面暂不关闭
	 */
	public boolean onFinish() {
		return false;
	}

	public final void finish() {
		// When onFinish returns true the activity stays open until finish is called again and
		// onFinish allows it.
		if (onFinish()) {
			return;
		}
		if (activity != null) {
			activity.finish();
		}
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * 自定义项执行其点击监听；每个平台得到一份分享内容的副本（加上平台名），一起交给shareCallback，然后关闭页面。
	 * 已取消的页面（退出动画还在播放时）不再分享
	 */
	protected void performShare(View v, ArrayList<Object> checkedPlatforms) {
		if (canceled) {
			return;
		}
		HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
		for (Object item : checkedPlatforms) {
			if (item instanceof ShareContent) {
				((ShareContent) item).listener.onClick(v);
				continue;
			}
			Platform platform = (Platform) item;
			// Copied per platform so that the added platform name changes neither the shared map
			// nor another platform's params; two platforms give two maps, each with its own
			// "platform" entry.
			HashMap<String, Object> params = new HashMap<String, Object>(shareParamsMap);
			params.put("platform", platform.getName());
			shareData.put(platform, params);
		}
		// The callback runs only when at least one platform was chosen; custom items alone just
		// close the page.
		if (shareData.size() > 0) {
			shareCallback.doShare(shareData);
		}
		finish();
	}
}
