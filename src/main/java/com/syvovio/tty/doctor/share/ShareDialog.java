/*
 * Collects share parameters into one map through its setters, then show opens the share panel with
 * that map and a ShareCallbackBridge. Chosen platforms come back through share, which fills in a
 * missing title for share_content, applies the SSO setting, registers this object as each
 * platform's listener and starts the share. The listener methods then toast the outcome on the
 * main thread with the application context that show saved, so show has to run before any result
 * arrives.
 */
package com.syvovio.tty.doctor.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.share.theme.classic.ClassicSharePanel;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键分享：设置好分享内容后show()打开分享面板，用户选定平台后由share()发出分享，并toast分享结果
 */
public class ShareDialog implements PlatformActionListener {

	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	/**
	 * Read in share, so calling disableSSOWhenAuthorize affects only shares started after it.
	 */
	private boolean disableSSO = false;
	/** "share_content"(分享一篇内容) 或 "share_app"(分享应用) */
	private String shareType;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 授权时不使用平台客户端的单点登录 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	/**
	 * 分享链接为baseUrl + shareCode
	 */
	public void setUrl(String baseUrl, String shareCode, String imageUrl) {
		// The two parts are joined with no separator: a base of "base/" and a code of "42" give
		// "base/42".
		setInfoShareUrl(baseUrl + shareCode, imageUrl);
	}

	/**
	 * 分享链接与配图：url用于微信，titleUrl用于QQ，siteUrl用于QQ空间
	 */
	public void setInfoShareUrl(String url, String imageUrl) {
		shareParamsMap.put("url", url);
		shareParamsMap.put("titleUrl", url);
		shareParamsMap.put("siteUrl", url);
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void show(Context context) {
		ShareSdk.initSDK(context);
		// Keeps the application context for the later toasts, since results can arrive after the
		// calling screen is gone.
		this.context = context.getApplicationContext();
		ClassicSharePanel panel = new ClassicSharePanel();
		panel.setShareParamsMap(shareParamsMap);
		panel.setShareCallback(new ShareCallbackBridge(this));
		panel.show(context);
	}

	/**
	 * 逐个平台发出分享。分享内容(share_content)没有标题时，以正文作标题
	 */
	void share(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			Platform platform = entry.getKey();
			HashMap<String, Object> params = entry.getValue();
			// A share_content whose title is null or empty takes its text as the title; any other
			// share type keeps whatever title it has.
			if ("share_content".equals(shareType) && TextUtils.isEmpty((String) params.get("title"))) {
				params.put("title", params.get("text"));
			}
			// Set on each platform right before it shares, together with this object as the result
			// listener.
			platform.SSOSetting(disableSSO);
			platform.setPlatformActionListener(this);
			platform.share(new Platform.ShareParams(params));
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showToast(R.string.ssdk_oks_share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showToast(R.string.ssdk_oks_share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast(R.string.ssdk_oks_share_canceled);
	}

	/** 平台的回调可能不在主线程 */
	private void showToast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
