package com.syvovio.tty.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * App version, device description and input checks.
 */
public final class AppInfoUtil {

    /**
     * The manifest versionName, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * Device manufacturer.
     */
    public static String getTermFactory() {
        return Build.MANUFACTURER;
    }

    /**
     * Device model.
     */
    public static String getTermType() {
        return Build.MODEL;
    }

    /**
     * Android version, e.g. "4.4.2".
     */
    public static String getTermVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits.
     */
    public static boolean isPhoneNo(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /**
     * A mainland ID card number: 15 digits, or 17 digits and a check character (0-9 or X) that
     * matches the weighted sum of the first 17 digits mod 11.
     */
    public static boolean idCardCheck(String idCard) {
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Hides characters 3 to 6 with four asterisks, e.g. "13812345678" gives "138****5678".
     * Null or 7 characters or fewer are returned as they are.
     */
    public static String hidePhoneNo(String phone) {
        if (phone != null && phone.length() > 7) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[] {dm.widthPixels, dm.heightPixels};
    }
}
