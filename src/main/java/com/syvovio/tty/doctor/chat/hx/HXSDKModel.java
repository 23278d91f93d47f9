/*
 * Holds chat SDK settings for one Context. Four notification switches are persisted through
 * HXSettingsStore and mirrored in an in-memory map, the user id and password are kept in default
 * SharedPreferences, and acknowledgement, sandbox and debug options have fixed answers. The
 * constructor initializes HXSettingsStore before any getInstance call made here. Each getter reads
 * the store once per Key and serves later calls from the map, while each setter writes the store
 * and the map together.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class HXSDKModel {
    protected Context context = null;
    /**
     * A missing entry means that setting has not yet been read or written through this object.
     */
    protected Map<Key, Object> settingCache = new HashMap();

    public HXSDKModel(Context context) {
        this.context = context;
        HXSettingsStore.init(this.context);
    }

    public void setSettingMsgNotification(boolean enabled) {
        HXSettingsStore.getInstance().setSettingMsgNotification(enabled);
        this.settingCache.put(Key.VibrateAndPlayToneOn, Boolean.valueOf(enabled));
    }

    public boolean getSettingMsgNotification() {
        // The first call loads the stored value and caches it; later calls return the cached value
        // even if the store is changed elsewhere.
        Object cached = this.settingCache.get(Key.VibrateAndPlayToneOn);
        boolean enabled;
        if (cached == null) {
            enabled = HXSettingsStore.getInstance().getSettingMsgNotification();
            this.settingCache.put(Key.VibrateAndPlayToneOn, Boolean.valueOf(enabled));
            cached = Boolean.valueOf(enabled);
        }
        if (cached == null)
            enabled = true;
        else
            enabled = (Boolean) cached;
        return enabled;
    }

    public void setSettingMsgSound(boolean enabled) {
        HXSettingsStore.getInstance().setSettingMsgSound(enabled);
        this.settingCache.put(Key.PlayToneOn, Boolean.valueOf(enabled));
    }

    public boolean getSettingMsgSound() {
        // Same load-once pattern as the notification setting, keyed by PlayToneOn.
        Object cached = this.settingCache.get(Key.PlayToneOn);
        boolean enabled;
        if (cached == null) {
            enabled = HXSettingsStore.getInstance().getSettingMsgSound();
            this.settingCache.put(Key.PlayToneOn, Boolean.valueOf(enabled));
            cached = Boolean.valueOf(enabled);
        }
        if (cached == null)
            enabled = true;
        else
            enabled = (Boolean) cached;
        return enabled;
    }

    public void setSettingMsgVibrate(boolean enabled) {
        HXSettingsStore.getInstance().setSettingMsgVibrate(enabled);
        this.settingCache.put(Key.VibrateOn, Boolean.valueOf(enabled));
    }

    public boolean getSettingMsgVibrate() {
        Object cached = this.settingCache.get(Key.VibrateOn);
        boolean enabled;
        if (cached == null) {
            enabled = HXSettingsStore.getInstance().getSettingMsgVibrate();
            this.settingCache.put(Key.VibrateOn, Boolean.valueOf(enabled));
            cached = Boolean.valueOf(enabled);
        }
        if (cached == null)
            enabled = true;
        else
            enabled = (Boolean) cached;
        return enabled;
    }

    public void setSettingMsgSpeaker(boolean enabled) {
        HXSettingsStore.getInstance().setSettingMsgSpeaker(enabled);
        this.settingCache.put(Key.SpakerOn, Boolean.valueOf(enabled));
    }

    public boolean getSettingMsgSpeaker() {
        Object cached = this.settingCache.get(Key.SpakerOn);
        boolean enabled;
        if (cached == null) {
            enabled = HXSettingsStore.getInstance().getSettingMsgSpeaker();
            this.settingCache.put(Key.SpakerOn, Boolean.valueOf(enabled));
            cached = Boolean.valueOf(enabled);
        }
        if (cached == null)
            enabled = true;
        else
            enabled = (Boolean) cached;
        return enabled;
    }

    /**
     * These four flags are constants, independent of the context and of any stored setting.
     */
    public boolean getRequireReadAck() {
        return true;
    }

    public boolean getRequireDeliveryAck() {
        return false;
    }

    public boolean isSandboxMode() {
        return false;
    }

    public boolean isDebugMode() {
        return true;
    }

    public boolean saveHXId(String hxId) {
        // commit writes synchronously and returns whether the write succeeded; the id is kept
        // under the key username.
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("username", hxId).commit();
    }

    public String getHXId() {
        // Returns null when no id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("username", null);
    }

    public boolean savePwd(String pwd) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("pwd", pwd).commit();
    }

    public String getPwd() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("pwd", null);
    }

    /**
     * Reports the package name of the held context.
     */
    public String getAppProcessName() {
        return this.context.getPackageName();
    }

    /**
     * Selects which cached switch an entry belongs to; the notification getter and setter use
     * VibrateAndPlayToneOn.
     */
    enum Key {
        VibrateAndPlayToneOn,
        VibrateOn,
        PlayToneOn,
        SpakerOn;
    }
}
