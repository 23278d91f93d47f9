package com.syvovio.tty.doctor.chat.hx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信新消息提醒设置（通知、声音、震动、扬声器），保存在 SharedPreferences，默认都开启。
 */
public class HXSettingsStore {

    private static final String PREFERENCE_NAME = "hx_settings";
    private static final String KEY_MSG_NOTIFICATION = "shared_key_setting_notification";
    private static final String KEY_MSG_SOUND = "shared_key_setting_sound";
    private static final String KEY_MSG_VIBRATE = "shared_key_setting_vibrate";
    private static final String KEY_MSG_SPEAKER = "shared_key_setting_speaker";

    private static HXSettingsStore instance;
    private final SharedPreferences preferences;

    private HXSettingsStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new HXSettingsStore(context);
        }
    }

    /**
     * init must be called first.
     */
    public static HXSettingsStore getInstance() {
        return instance;
    }

    public void setSettingMsgNotification(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, enabled).apply();
    }

    public boolean getSettingMsgNotification() {
        return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
    }

    public void setSettingMsgSound(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_SOUND, enabled).apply();
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(KEY_MSG_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_VIBRATE, enabled).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(KEY_MSG_VIBRATE, true);
    }

    public void setSettingMsgSpeaker(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_SPEAKER, enabled).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return preferences.getBoolean(KEY_MSG_SPEAKER, true);
    }
}
