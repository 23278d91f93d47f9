/*
 * Receives each chosen platform mapped to the share parameters that platform should send.
 */
package com.syvovio.tty.doctor.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 分享页面选定平台后的回调，参数为每个平台及其分享内容
 */
public interface ShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
