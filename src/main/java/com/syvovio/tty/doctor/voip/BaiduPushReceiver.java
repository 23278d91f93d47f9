/*
 * Receives Baidu push callbacks and passes them on: bind results and pass-through messages go to
 * whichever listener sits in the two static fields, and a clicked notification becomes an activity
 * launch. The static setters register the listeners, so at most one of each kind is active and a
 * later registration replaces the earlier one. PhoneCallActivity registers itself for messages and
 * clears the field when destroyed. Callbacks with an empty body here ignore the event.
 */
package com.syvovio.tty.doctor.voip;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.user.LoginActivity;

import java.util.List;

public class BaiduPushReceiver extends PushMessageReceiver {

	/**
	 * Static so that the receiver instance the system creates for each broadcast can reach it;
	 * while it is null, bind results are dropped.
	 */
	public static BaiduBindListener bindListener;
	public static BaiduMessageListener messageListener;
	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (bindListener != null) {
			bindListener.baiduBind(errorCode, appid, userId, channelId, requestId);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// A message that arrives while no listener is set is discarded, not queued.
		if (messageListener != null) {
			messageListener.baiduMessage(message, customContentString);
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		if (customContentString != null) {
			String type = JSON.parseObject(customContentString).getString("type");
			if (type != null) {
				Intent intent = new Intent();
				// With no cached user the click opens the login screen, otherwise the main screen,
				// and both intents carry IS_BAIDU set to true.
				if (Cache.getInstance().getUser() == null) {
					intent.setClass(context.getApplicationContext(), LoginActivity.class);
					intent.putExtra("IS_BAIDU", true);
				} else {
					intent.setClass(context.getApplicationContext(), MainActivity.class);
					intent.putExtra("IS_BAIDU", true);
				}
				
				// Required because the activity is started from the application context rather
				// than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// For example, custom content with type "url" adds a url extra. A type other than
				// service, info or url returns here, and no activity is started.
				if (type.equals("service")) {
					intent.putExtra("message", JSON.parseObject(customContentString).getString("message"));
				} else if (type.equals("info")) {
					intent.putExtra("infoId", JSON.parseObject(customContentString).getIntValue("infoId"));
				} else if (type.equals("url")) { 
					intent.putExtra("url", JSON.parseObject(customContentString).getString("url"));
				} else {
					return;
				}
				
				context.getApplicationContext().startActivity(intent);
			}
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		
	}
	
	public static interface BaiduBindListener {
		public void baiduBind(int errorCode, String appid, String userId,
				String channelId, String requestId);
	}
	
	public static interface BaiduMessageListener {
		public void baiduMessage(String message, String customContentString);
	}
	
	public static void setOnBaiduBindListener(BaiduBindListener listener) {
		bindListener = listener;
	}
	
	public static void setOnBaiduMessageListener(BaiduMessageListener listener) {
		messageListener = listener;
	}
}
