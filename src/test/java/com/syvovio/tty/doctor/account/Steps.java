package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.AppServer;

/** Steps the account tests share, and the part of the Android host that runs the app's services. */
final class Steps {

    private static final Map<String, Service> services = new HashMap<>();

    private Steps() {
    }

    /**
     * A fresh install in a fresh process. Robolectric keeps the app's static state (the preferences
     * that PreferenceUtils opened, the cached user, the chat login) from test to test in one JVM, so
     * it is put back here (also after each test, for the tests that follow); then the given
     * services are hosted.
     */
    static void freshInstall(Class<?>... services) {
        for (String key : new String[] {"sharedpreferences_app_guide_once", "sharedpreferences_app_version_name",
                "PREFERENCE_USER_NAME", "PREFERENCE_USER_PASSWORD", "PREFERENCE_USER_REMEMBER_PASSWORD",
                "PREFERENCE_USER_AUTO_LOGIN", "sharedpreferences_notification_tip", "sharedpreferences_voice_tone_tip",
                "sharedpreferences_vibration_tip", "KEY_WIFI_STATE_AUTO_UPGRADE"}) {
            PreferenceUtils.remove(key);
        }
        Cache.getInstance().reset();
        EMChatManager.getInstance().logout();
        hostServices(services);
    }

    /**
     * Does what Android does for the app's services, which Robolectric leaves out: a bound or started
     * service exists, and a start reaches its onStartCommand.
     */
    static void hostServices(Class<?>... types) {
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> type : types) {
            Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
            services.put(type.getName(), service);
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Delivers the service starts the app asked for. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, 1);
        }
    }

    /** A fresh install: splash, guide, its last page's enter button, the login screen. */
    static LoginActivity toLogin() throws Exception {
        Activity splash = AppDriver.launch();
        AppDriver.waitFor(3000);
        Activity guide = AppDriver.follow(splash);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppDriver.waitFor(1000);
        guide.findViewById(R.id.enter).performClick();
        return (LoginActivity) AppDriver.follow(guide);
    }

    /** Types the phone and password on the login screen and logs in; gives the next screen. */
    static Activity logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.edv_username, phone);
        type(login, R.id.edv_password, password);
        return clickAndFollow(login, R.id.btn_login);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and opens the screen that the click leads to, once the app starts it. */
    static Activity clickAndFollow(Activity activity, int id) throws Exception {
        return clickAndFollow(activity, activity.findViewById(id));
    }

    static Activity clickAndFollow(final Activity activity, View view) throws Exception {
        view.performClick();
        AppDriver.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return AppDriver.follow(activity);
    }

    /** Waits for the toast with the text. */
    static void toast(String text) throws Exception {
        AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void toast(int resId) throws Exception {
        toast(RuntimeEnvironment.getApplication().getString(resId));
    }

    /** The fragment the main screen shows. */
    static Fragment shownTab(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** From the main screen: the clinic tab, then its settings button. */
    static SettingActivity settings(Activity main) throws Exception {
        main.findViewById(R.id.btn_personal_clinct).performClick();
        AppDriver.waitFor(100);
        Activity settings = clickAndFollow(main, shownTab(main).getView().findViewById(R.id.titlebar_right_layout));
        assertEquals(SettingActivity.class, settings.getClass());
        return (SettingActivity) settings;
    }

    /** The SMS code the server sent to the phone for the validate type. */
    static String sms(String phone, String type) throws Exception {
        return AppServer.start().store.codes.get(phone + "/" + type);
    }
}
