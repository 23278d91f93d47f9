package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.widget.ImageView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;

/**
 * Loads chat avatars, with default_avatar while loading, for an empty url and on failure.
 */
public final class AvatarUtils {

    /**
     * The logged-in doctor's portrait.
     */
    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        User user = Cache.getInstance().getUser();
        ImageLoaderHelper.displayImage(imageView, user != null ? user.getPortrait() : null, R.drawable.default_avatar);
    }

    public static void setPatientAvatar(Context context, String portrait, ImageView imageView) {
        ImageLoaderHelper.displayImage(imageView, portrait, R.drawable.default_avatar);
    }
}
