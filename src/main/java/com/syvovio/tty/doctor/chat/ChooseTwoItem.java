package com.syvovio.tty.doctor.chat;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天缩略图的内存缓存，按路径存取，最多占用可用内存的八分之一
 */
final class ChooseTwoItem {

    private static ChooseTwoItem instance;

    private final LruCache<String, Bitmap> cache;

    private ChooseTwoItem() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    static synchronized ChooseTwoItem getInstance() {
        if (instance == null) {
            instance = new ChooseTwoItem();
        }
        return instance;
    }

    /**
     * @return 缓存的图片，没有时为 null
     */
    Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }
}
