/*
 * Runs registration through the sign-up, code, password and success screens using toCodeScreen,
 * toPassword and register. Each helper returns the screen it reached, so the tests can chain them.
 * The first test also checks the masked phone, a wrong code, the resend after the countdown, the
 * agreement text and the personal info form, then reads the stored doctor from the stub server.
 * The other tests take "not now" to the main screen, and check that destroying the main screen
 * while the background login waits on the server unbinds the login service.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.user.AgreementActivity;
import com.syvovio.tty.doctor.user.CompleteUserInfoActivity;
import com.syvovio.tty.doctor.user.InputPasswordActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;
import com.syvovio.tty.doctor.user.RegisterSuccessActivity;
import com.syvovio.tty.doctor.user.ValidateCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;

/** Registering: phone, SMS code, password and agreement, then personal info or "not now". */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The phone registered in each test; the code screen shows it masked as 139*****234.
     */
    static final String PHONE = "13900001234";

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    /** From the login screen to the screen for the SMS code sent to the phone. */
    private static Activity toCodeScreen() throws Exception {
        Activity signUp = Steps.clickAndFollow(Steps.toLogin(), R.id.tev_register);
        signUp.findViewById(R.id.btn_send_verification_code).performClick();
        // An empty phone field only brings a toast; the code screen opens once the number is
        // typed.
        Steps.toast(R.string.phone_number_cannot_blank);
        Steps.type(signUp, R.id.edv_sign_up_phone, PHONE);
        Activity code = Steps.clickAndFollow(signUp, R.id.btn_send_verification_code);
        assertEquals(ValidateCodeActivity.class, code.getClass());
        return code;
    }

    /** The right code: the password screen. */
    private static Activity toPassword(Activity code) throws Exception {
        // Steps.sms supplies the code sent to PHONE, so the code step passes to the password
        // screen.
        Steps.type(code, R.id.et_identify_code, Steps.sms(PHONE, "3"));
        Activity password = Steps.clickAndFollow(code, R.id.validate_next_step);
        assertEquals(InputPasswordActivity.class, password.getClass());
        Steps.type(password, R.id.et_input_password, "abc123");
        Steps.type(password, R.id.et_input_sure_password, "abc123");
        return password;
    }

    /** With the agreement ticked: the registration success screen. */
    private static Activity register(Activity password) throws Exception {
        ((CheckBox) password.findViewById(R.id.check_user_book)).setChecked(true);
        Activity success = Steps.clickAndFollow(password, R.id.re_register_to_net);
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        // The app logs the new doctor in in the background.
        Steps.runStartedServices();
        AppDriver.waitUntil(() -> Cache.getInstance().isAuthed());
        return success;
    }

    @Test
    public void registerThenCompleteThePersonalInfo() throws Exception {
        Activity code = toCodeScreen();
        assertTrue(AppDriver.describe(code).contains("139*****234"));
        // A made-up code is refused with a toast and the screen stays open.
        Steps.type(code, R.id.et_identify_code, "000000");
        code.findViewById(R.id.validate_next_step).performClick();
        Steps.toast("wrong verification code");

        // The code can be sent again once the countdown is over.
        String first = Steps.sms(PHONE, "3");
        // 61000 ms moves the clock past the resend countdown, so the timer shows the resend text
        // and accepts a click.
        AppDriver.waitFor(61000);
        assertEquals(code.getString(R.string.tv_resend), ((TextView) code.findViewById(R.id.tv_resend_timer)).getText().toString());
        code.findViewById(R.id.tv_resend_timer).performClick();
        Steps.toast(R.string.get_identify_code_success);
        assertNotEquals(first, Steps.sms(PHONE, "3"));

        Activity password = toPassword(code);
        // Registering without the agreement box ticked only brings a toast.
        password.findViewById(R.id.re_register_to_net).performClick();
        Steps.toast(R.string.check_user_manual_first);
        Activity agreement = Steps.clickAndFollow(password, R.id.tv_user_book);
        assertEquals(AgreementActivity.class, agreement.getClass());
        WebView text = (WebView) agreement.findViewById(R.id.wv_content);
        // The agreement web view gets its text through loadDataWithBaseURL; waiting until that
        // call is recorded avoids reading the text too early.
        AppDriver.waitUntil(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("licensed medical practitioner"));

        Activity success = register(password);
        Activity info = Steps.clickAndFollow(success, R.id.btn_complete_person_info);
        assertEquals(CompleteUserInfoActivity.class, info.getClass());
        assertEquals(PHONE, ((TextView) info.findViewById(R.id.et_validate_phone)).getText().toString());
        Steps.type(info, R.id.et_real_name, "Zhou Min");
        // A 17-character ID is rejected with a toast; the 18-character one ending in X is
        // accepted.
        Steps.type(info, R.id.et_true_id_card, "11010519491231002");
        info.findViewById(R.id.btn_save_person_info).performClick();
        Steps.toast(R.string.str_true_id_card);
        Steps.type(info, R.id.et_true_id_card, "11010519491231002X");
        // The woman button is stored as gender 0, which is checked against the server record
        // below.
        info.findViewById(R.id.rb_woman).performClick();
        Activity main = Steps.clickAndFollow(info, R.id.btn_save_person_info);
        assertEquals(MainActivity.class, main.getClass());

        // The doctor is looked up by login, which is the registered phone.
        JSONObject doctor = AppServer.start().store.find("doctors", "login", PHONE);
        assertEquals("Zhou Min", doctor.getString("name"));
        assertEquals("11010519491231002X", doctor.getString("identity"));
        assertEquals(0, doctor.getIntValue("gender"));
    }

    @Test
    public void notNowGoesToTheMainScreen() throws Exception {
        Activity main = Steps.clickAndFollow(register(toPassword(toCodeScreen())), R.id.tv_data_notnow);
        assertEquals(MainActivity.class, main.getClass());
        // Waiting until a tab shows proves the main screen finished setting up, and the null check
        // shows that no further screen, such as personal info, was started.
        AppDriver.waitUntil(() -> Steps.shownTab(main) != null);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void leavingTheMainScreenDuringTheBackgroundLoginUnbindsTheLoginService() throws Exception {
        Activity password = toPassword(toCodeScreen());
        ((CheckBox) password.findViewById(R.id.check_user_book)).setChecked(true);
        Activity success = Steps.clickAndFollow(password, R.id.re_register_to_net);
        success.findViewById(R.id.tv_data_notnow).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The server answers nothing while its store is held, so the login is still running.
        synchronized (AppServer.start().store) {
            Steps.runStartedServices();
            ActivityController<MainActivity> main =
                    Robolectric.buildActivity(MainActivity.class, shadowOf(success).getNextStartedActivity()).setup();
            AppDriver.waitFor(100);
            // While the main screen is alive, one service connection is bound; destroying the
            // screen must bring the count to 0.
            assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
            main.pause().stop().destroy();
            assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        }
        // Once the lock is released, the pending login completes; the extra 1000 ms lets remaining
        // work run before the after step resets the install.
        AppDriver.waitUntil(() -> Cache.getInstance().isAuthed());
        AppDriver.waitFor(1000);
    }
}
