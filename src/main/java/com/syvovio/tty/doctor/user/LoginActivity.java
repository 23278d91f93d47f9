/*
 * Validates a phone number and password, then sends a login request through userModel. On success
 * it caches the user, saves or clears the stored credentials according to the two check boxes, and
 * starts the EMChatManager chat login. LoginCallback then calls onLoginEaseSuccess, which opens
 * MainActivity and finishes this screen. At creation it restores the saved name, password and
 * check-box states from userModel, and shows a dialog when started with a true "conflict" extra.
 * Intents marked IS_BAIDU open a text, information or web screen; onNewIntent repeats that routing
 * for intents delivered to a running instance.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.information.InforContentActivity;
import com.syvovio.tty.doctor.information.NotificationHtmlActivity;
import com.syvovio.tty.doctor.information.NotificationTextActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.easemob.chat.EMChatManager;

/**
 * 医生登陆界面
 * 环信请求
 */
public class LoginActivity extends UserBaseActivity {

    private EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    CheckBox rememberPasswordCheckBox;
    CheckBox autoLoginCheckBox;
    private String username;
    private String password;
    private boolean shouldAutoClick;
    /**
     * 是否从百度推送进入该界面
     */
    private boolean fromBaiduPush = false;
    /**
     * One listener serves both check boxes. onCreate attaches it only after their saved states are
     * restored, so restoring them does not fire it.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new LoginCheckBoxListener(this);

    /**
     * 打开主界面并关闭登陆界面
     */
    static void openMainActivity(LoginActivity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task by clearing activities
        // above it. finish() then removes the login screen so back does not return to it.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("type", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Easemob login finished (either way); called off the UI thread by LoginCallback.
     */
    void onLoginEaseSuccess() {
        // runOnUiThread runs the Runnable at once when already on the UI thread and queues it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openMainActivity(LoginActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        setTitle(R.string.user_login_title);
        setLeftViewVisible(false);

        // Set before the possible automatic click below, so every login answer reaches
        // onSuccess/onFailure here.
        userModel.setHttpListener(this);

        usernameInput = (EditText) findViewById(R.id.edv_username);
        passwordInput = (EditText) findViewById(R.id.edv_password);
        usernameInput.addTextChangedListener(new LoginUsernameWatcher(this));

        loginButton = (Button) findViewById(R.id.btn_login);
        rememberPasswordCheckBox = (CheckBox) findViewById(R.id.remember_password);
        autoLoginCheckBox = (CheckBox) findViewById(R.id.automatic_login);

        loginButton.setOnClickListener(this);
        findViewById(R.id.tev_forgetpassword).setOnClickListener(this);
        findViewById(R.id.tev_register).setOnClickListener(this);

        // States are restored before the listener is attached at the next step, so these
        // setChecked calls do not notify it.
        rememberPasswordCheckBox.setChecked(userModel.isRememberPwd());
        autoLoginCheckBox.setChecked(userModel.isAutoLogin());

        rememberPasswordCheckBox.setOnCheckedChangeListener(checkChangeListener);
        autoLoginCheckBox.setOnCheckedChangeListener(checkChangeListener);

        // Null or empty saved values leave the fields as they are, since TextUtils.isEmpty treats
        // null as empty.
        String sName = userModel.getSaveName();
        String sPwd = userModel.getSavePwd();

        if (!TextUtils.isEmpty(sName)) {
            usernameInput.setText(sName);
            // Moves the cursor to the end of the restored number.
            usernameInput.setSelection(usernameInput.getText().length());
        }

        if (!TextUtils.isEmpty(sPwd)) {
            // The saved value is the text typed into this field (onSuccess stores it), so the
            // login click passes it through DimenUtil.MD5 again.
            passwordInput.setText(sPwd);
        }
        // Fires the login click with the restored values before the conflict and push handling
        // below.
        if (shouldAutoClick) {
            loginButton.performClick();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // When "conflict" is true, a dialog is shown, HX_ACCOUNT_CONFLICT is broadcast through
            // sendEvent, and the shortcut badge is updated with false.
            boolean duplicated = intent.getBooleanExtra("conflict", false);
            if (duplicated) {
                showOneButtonMessageDialog("账号冲突", "您的账号在其他地方登录，请重新登录。");
                sendEvent(BaseActivity.SystemEventType.HX_ACCOUNT_CONFLICT);
                CacheNewHxMessage.updateShortcutBadger(this, false);
            }
        }
        // 百度推送
        fromBaiduPush = getIntent().getBooleanExtra("IS_BAIDU",
                false);

        // Routing priority: a non-empty message wins, then an infoId above 0 (default -1), then a
        // non-empty url. For example, an empty message with infoId 12 opens InforContentActivity.
        // If none match, nothing starts.
        if (fromBaiduPush) {
            // Resetting only affects this field; the flag is re-read from the intent each time.
            fromBaiduPush = false;
            String message = getIntent().getStringExtra("message");
            int infoId = getIntent().getIntExtra("infoId", -1);
            String url = getIntent().getStringExtra("url");
            if (message != null && !message.equals("")) {
                Intent intent1 = new Intent(this, NotificationTextActivity.class);
                intent1.putExtra("message", message);
                startActivity(intent1);
            } else if (infoId > 0) {
                Intent intent1 = new Intent(this, InforContentActivity.class);
                intent1.putExtra("INFOR_ID", infoId);
                startActivity(intent1);
            } else if (url != null && !url.equals("")) {
                Intent intent1 = new Intent(this, NotificationHtmlActivity.class);
                intent1.putExtra("url", url);
                startActivity(intent1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same routing as onCreate, but each started intent gets FLAG_ACTIVITY_NEW_TASK. setIntent
        // is not called, so getIntent() still returns the original intent.
        if (intent != null) {
            // 百度推送
            fromBaiduPush = intent.getBooleanExtra("IS_BAIDU",
                    false);

            if (fromBaiduPush) {
                fromBaiduPush = false;
                String message = intent.getStringExtra("message");
                int infoId = intent.getIntExtra("infoId", -1);
                String url = intent.getStringExtra("url");
                if (message != null && !message.equals("")) {
                    Intent intent1 = new Intent(this,
                            NotificationTextActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("message", message);
                    startActivity(intent1);
                } else if (infoId > 0) {
                    Intent intent1 = new Intent(this, InforContentActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("INFOR_ID", infoId);
                    startActivity(intent1);
                } else if (url != null && !url.equals("")) {
                    Intent intent1 = new Intent(this,
                            NotificationHtmlActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                }
            }
        }
    }

    @Override
    public void onEvent(BaseActivity.SystemEventType type) {
        // Only delegates; this screen adds no event handling.
        super.onEvent(type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tev_forgetpassword:
                // An empty array means no extras are passed.
                startActivityWithExtras(ForgetPasswordActivity.class, new String[0]);
                break;
            case R.id.tev_register:
                startActivityWithExtras(SignUpActivity.class, new String[0]);
                break;
            case R.id.btn_login:
                boolean validate = false;

                // The keyboard is hidden on every login tap, whether or not validation passes.
                hideSoftKeyboard();
                String number = usernameInput.getText().toString();
                // AppInfoUtil.isPhoneNo alone decides; a rejected number stops before the password
                // is looked at.
                boolean phoneNumber = AppInfoUtil.isPhoneNo(number);
                if (!phoneNumber) {
                    showToastRes(this, R.string.input_validate_number);
                } else {
                    String pwd = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        showToastRes(this, R.string.input_password);
                        // An empty or out-of-range password also unticks remember-password, which
                        // notifies checkChangeListener.
                        rememberPasswordCheckBox.setChecked(false);
                    } else {
                        int length = pwd.length();
                        // Same inclusive 6–16 range as the registration screens: 5 characters
                        // fails, 6 passes.
                        if (length < 6 || length > 16) {
                            showToastRes(this, R.string.hint_input_password);
                            rememberPasswordCheckBox.setChecked(false);
                        } else {
                            validate = true;
                        }
                    }
                }
                if (validate) {
                    // The username is sent as typed and the password through DimenUtil.MD5. The
                    // channel id comes from preferences, with "100000" when none is stored.
                    username = usernameInput.getText().toString();
                    password = passwordInput.getText().toString();
                    // On a successful answer this dialog is not dismissed in this class; it stays
                    // while the chat login runs.
                    showLoadingDialog(R.string.login_ongoing);
                    userModel.login(username, DimenUtil.MD5(password),
                            AppInfoUtil.getVersionName(this),
                            AppInfoUtil.getTermFactory(),
                            AppInfoUtil.getTermType(),
                            AppInfoUtil.getTermVersion(), PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "100000"));
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType tag, int statusCode, String response) {
        super.onSuccess(tag, statusCode, response);
        userModel.removeRequest(tag);
        if (isSuccess(statusCode, response)) {
            // The user is parsed from the response's data field and cached before the chat logins
            // below use it.
            User user = JsonUtils.parseDataObjectValue(response, User.class);
            Cache.getInstance().setUser(user);

            // The typed password, not the hashed one, is what gets saved.
            String pwd = passwordInput.getText().toString();
            // Auto-login takes precedence: with both boxes ticked, saveAutoLogin is used. With
            // neither ticked, clearLocalData removes stored values.
            if (autoLoginCheckBox.isChecked()) {
                userModel.saveAutoLogin(user.getLogin(), pwd);
            } else if (rememberPasswordCheckBox.isChecked()) {
                userModel.saveNamePwd(user.getLogin(), pwd);
            } else {
                userModel.clearLocalData();
            }

            // The ECLoginService login runs only for users whose status is 1, using their ytx
            // account.
            if (user.getStatus() == 1) {
                ECLoginService.login(user.getYtxAccount());
            }

            // The chat login uses credentials from the response. LoginCallback, holding this
            // activity, leads on to onLoginEaseSuccess.
            EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(), new LoginCallback(this));
        } else {
            // On a rejected login the server message is shown, the dialog is closed, and the typed
            // values stay in the fields.
            showToast(JsonUtils.parseMessageValue(response));
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(RequestType tag, int statusCode, String response, Throwable error) {
        super.onFailure(tag, statusCode, response, error);
        // Transport failures get the generic login_failed toast whatever the tag.
        dismissLoadingDialog();
        userModel.removeRequest(tag);
        showToast(R.string.login_failed);
    }
}
