/*
 * Static pass-through to the sharing SDK's init and stop calls, holding no state of its own.
 */
package com.syvovio.tty.doctor.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * 分享SDK的初始化与释放
 */
public final class ShareSdk {

	public static void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	public static void stopSDK(Context context) {
		ShareSDK.stopSDK(context);
	}
}
