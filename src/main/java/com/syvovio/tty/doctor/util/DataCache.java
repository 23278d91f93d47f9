package com.syvovio.tty.doctor.util;

import android.content.Context;

import com.syvovio.storage.ObjectStore;

import java.io.File;
import java.io.Serializable;

/**
 * Drafts kept across screens: one Java-serialized file per key in the app cache dir.
 */
public final class DataCache {

    private final File cacheDir;

    private DataCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static DataCache get(Context context) {
        return new DataCache(context.getCacheDir());
    }

    public void put(String key, Serializable value) {
        ObjectStore.saveObject(new File(cacheDir, key).getAbsolutePath(), value);
    }

    /**
     * Null when nothing is stored under key.
     */
    public Object getAsObject(String key) {
        return ObjectStore.restoreObject(new File(cacheDir, key).getAbsolutePath());
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public void remove(String key) {
        new File(cacheDir, key).delete();
    }
}
