/*
 * Forwards page and session events to MobclickAgent and renames pages through a properties table
 * that is loaded in the background. init starts the loader only while the table is still null,
 * turns off automatic activity tracking so that pages are reported through onPageStart and
 * onPageEnd, and sets a 60,000 ms session gap. Each page name is looked up in the table. The name
 * is sent unchanged when there is no table or no non-empty mapping for it.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public final class PageTracker {

    /**
     * PageMappingLoader writes this on its own thread, and getPageMappingName reads it.
     */
    static Properties pageNameMappings;

    public static void init(Context context) {
        if (pageNameMappings == null) {
            Thread t = new Thread(new PageMappingLoader(context));
            t.start();
        }

        // 禁止默认的页面统计方式, 参数传入false
        MobclickAgent.openActivityDurationTrack(false);
        // 多少毫秒切割成新的Session
        MobclickAgent.setSessionContinueMillis(60 * 1000L);
        MobclickAgent.setDebugMode(true);

        AnalyticsConfig.enableEncrypt(true);
    }

    /**
     * 页面启动后调用
     *
     * @param context 所在页面
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 页面暂停后调用
     *
     * @param context 所在页面
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 统计页面开始, 页面名称先经映射表转换
     *
     * @param pageName 页面名称
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(getPageMappingName(pageName));
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(getPageMappingName(pageName));
    }

    private static String getPageMappingName(String pageName) {
        String output = null;
        if (pageNameMappings != null) {
            output = pageNameMappings.getProperty(pageName);
        }
        // For example, "Home" with no entry gives null here, so "Home" itself is sent.
        if (TextUtils.isEmpty(output)) {
            output = pageName;
        }
        return output;
    }
}
