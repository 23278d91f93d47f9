/*
 * Tests three credential changes for the seeded doctor, phone 13800000001 with password 123456: a
 * reset from the forgotten-password flow, a change from account and security, and a change of
 * login phone. Each flow first triggers an error toast with a wrong value, then completes and ends
 * on a login screen. There logsIn checks that the new credentials open the main screen. Steps.sms
 * supplies the SMS code sent to the given phone.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.ChangePhoneActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;
import com.syvovio.tty.doctor.user.ResetPasswordActivity;
import com.syvovio.tty.doctor.user.SafetyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** A forgotten password, a changed password and a changed login phone, each then used to log in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    /** Logs in on the login screen; the main screen must open. */
    private static void logsIn(Activity login, String phone, String password) throws Exception {
        // Asserting LoginActivity first shows that the previous step really ended on the login
        // screen.
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(MainActivity.class, Steps.logIn(login, phone, password).getClass());
    }

    /** The seeded doctor's main screen, then settings, then account and security. */
    private static Activity safety() throws Exception {
        // Logs in as the seeded doctor, opens settings, then opens account and security.
        Activity safety = Steps.clickAndFollow(Steps.settings(AppDriver.logIn()), R.id.account_and_safety);
        assertEquals(SafetyActivity.class, safety.getClass());
        return safety;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Activity forget = Steps.clickAndFollow(Steps.toLogin(), R.id.tev_forgetpassword);
        Steps.type(forget, R.id.edv_forget_input_phone, "13800000001");
        Activity code = Steps.clickAndFollow(forget, R.id.btn_forget_sendyzm);
        // The code comes from Steps.sms for the same phone, so the code step accepts it.
        Steps.type(code, R.id.et_identify_code, Steps.sms("13800000001", "4"));
        Activity reset = Steps.clickAndFollow(code, R.id.validate_next_step);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        Steps.type(reset, R.id.et_reset_password, "newpass1");
        // Confirmation entries that differ must stop the reset with a toast; retyping the
        // confirmation then lets the same button succeed.
        Steps.type(reset, R.id.et_reset_sure_password, "newpass2");
        reset.findViewById(R.id.re_reset_password).performClick();
        Steps.toast(R.string.input_same_password);
        Steps.type(reset, R.id.et_reset_sure_password, "newpass1");
        logsIn(Steps.clickAndFollow(reset, R.id.re_reset_password), "13800000001", "newpass1");
    }

    @Test
    public void aChangedPasswordLogsIn() throws Exception {
        Activity change = Steps.clickAndFollow(safety(), R.id.change_pwd);
        // 654321 is not the current password, so the first attempt ends in the server's
        // wrong-old-password toast.
        Steps.type(change, R.id.et_old_password, "654321");
        Steps.type(change, R.id.et_new_password, "secret77");
        Steps.type(change, R.id.et_repeate_new_password, "secret77");
        change.findViewById(R.id.btn_change_pwd).performClick();
        Steps.toast("the old password is wrong");
        Steps.type(change, R.id.et_old_password, "123456");
        Activity login = Steps.clickAndFollow(change, R.id.btn_change_pwd);
        // The old password 123456 must now be refused before secret77 logs in.
        Steps.type(login, R.id.edv_username, "13800000001");
        Steps.type(login, R.id.edv_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        Steps.toast("wrong phone or password");
        logsIn(login, "13800000001", "secret77");
    }

    @Test
    public void aChangedLoginPhoneLogsIn() throws Exception {
        Activity safety = safety();
        assertTrue(AppDriver.describe(safety).contains("13800000001"));
        Activity check = Steps.clickAndFollow(safety, R.id.change_phone);
        // 111111 fails the password check; 123456 then opens the phone change screen.
        Steps.type(check, R.id.et_pwd, "111111");
        check.findViewById(R.id.btn_check_pwd).performClick();
        Steps.toast("wrong password");
        Steps.type(check, R.id.et_pwd, "123456");
        Activity phone = Steps.clickAndFollow(check, R.id.btn_check_pwd);
        assertEquals(ChangePhoneActivity.class, phone.getClass());
        Steps.type(phone, R.id.et_phone, "13700000002");
        Activity code = Steps.clickAndFollow(phone, R.id.btn_get_code);
        // 000000 is rejected before the real code for the new phone is typed.
        Steps.type(code, R.id.et_code, "000000");
        code.findViewById(R.id.btn_change_phone).performClick();
        Steps.toast("wrong verification code");
        Steps.type(code, R.id.et_code, Steps.sms("13700000002", "5"));
        // The new phone logs in with the unchanged password 123456.
        logsIn(Steps.clickAndFollow(code, R.id.btn_change_phone), "13700000002", "123456");
    }
}
