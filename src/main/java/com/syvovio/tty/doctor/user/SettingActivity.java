/*
 * Builds the settings screen for a signed-in user and handles every row tap on it. onCreate sends
 * a user with no cached account to the login screen. Otherwise it labels each row, seeds three
 * notification check boxes from stored booleans and routes row clicks to onClick. A tap opens
 * another screen, flips a stored preference, opens the dialer, the store or a share dialog, or
 * starts a logout. The logout reply arrives in onSuccess or onFailure because onCreate registered
 * this activity as the user model's HTTP listener; a successful or session-invalid reply closes
 * chat and video logins, wipes local session state and finishes.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.share.ApplyInviteCodeActivity;
import com.syvovio.tty.doctor.share.InviteFriendActivity;
import com.syvovio.tty.doctor.share.ShareDialog;
import com.syvovio.tty.doctor.share.ShareSdk;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.easemob.chat.EMChatManager;

public class SettingActivity extends UserBaseActivity {

    /**
     * These check boxes mirror three stored booleans. onCreate assigns them only when a user is
     * cached, and onClick keeps each box and its preference in step.
     */
    private CheckBox notificationCheckBox;
    private CheckBox voiceCheckBox;
    private CheckBox vibrateCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no cached user the screen is never laid out: the login activity starts, this one
        // finishes, and the check box fields stay null.
        if(Cache.getInstance().getUser() == null){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }else{
            setContentView(R.layout.user_settings);

            setTitle(R.string.settings);

            //account and safety
            View safeView = findViewById(R.id.account_and_safety);
            safeView.setOnClickListener(this);
            TextView safeTextView = (TextView) safeView.findViewById(R.id.item_desc);
            safeTextView.setText(R.string.account_and_safe);

            //new message notification tip
            View notificationView = findViewById(R.id.notification_message);
            notificationView.setOnClickListener(this);
            TextView notificationTextView = (TextView) notificationView.findViewById(R.id.check_title);
            notificationTextView.setText(R.string.notification_reminding);
            notificationCheckBox = (CheckBox) notificationView.findViewById(R.id.check_status);
            // The read defaults to true, so a key that was never written shows as checked; the
            // voice and vibration keys below use the same default.
            if (PreferenceUtils.getBoolean("sharedpreferences_notification_tip", true)) {
                notificationCheckBox.setChecked(true);
            } else {
                notificationCheckBox.setChecked(false);
            }
            // The box itself ignores taps, so a tap anywhere on the row reaches onClick, which
            // flips the box and the stored value together.
            notificationCheckBox.setClickable(false);

            //new message voice tip
            View voiceView = findViewById(R.id.voice_reminding);
            voiceView.setOnClickListener(this);
            TextView voiceTextView = (TextView) voiceView.findViewById(R.id.check_title);
            voiceTextView.setText(R.string.voice_reminding);
            voiceCheckBox = (CheckBox) voiceView.findViewById(R.id.check_status);
            if(PreferenceUtils.getBoolean("sharedpreferences_voice_tone_tip", true)){
                voiceCheckBox.setChecked(true);
            }else{
                voiceCheckBox.setChecked(false);
            }
            voiceCheckBox.setClickable(false);

            //new message viberate tip
            View vibrateView = findViewById(R.id.viberate_reminding);
            vibrateView.setOnClickListener(this);
            TextView vibrateTextView = (TextView) vibrateView.findViewById(R.id.check_title);
            vibrateTextView.setText(R.string.viberate_reminding);
            vibrateCheckBox = (CheckBox) vibrateView.findViewById(R.id.check_status);
            if(PreferenceUtils.getBoolean("sharedpreferences_vibration_tip", true)){
                vibrateCheckBox.setChecked(true);
            }else{
                vibrateCheckBox.setChecked(false);
            }
            vibrateCheckBox.setClickable(false);

            //suggestion feedback
            View feedBackView = findViewById(R.id.suggestion_feedback);
            feedBackView.setOnClickListener(this);
            TextView feedBackTextView = (TextView) feedBackView.findViewById(R.id.item_desc);
            feedBackTextView.setText(R.string.suggestion_feedback);

            //contact us
            View contactView = findViewById(R.id.contact_us);
            contactView.setOnClickListener(this);
            TextView contactTextView = (TextView) contactView.findViewById(R.id.item_desc);
            contactTextView.setText(R.string.contact_us);

            //about us
            View aboutUsView = findViewById(R.id.about_us);
            aboutUsView.setOnClickListener(this);
            TextView aboutUsTextView = (TextView) aboutUsView.findViewById(R.id.item_desc);
            aboutUsTextView.setText(R.string.about_us);

            //user comment
            View commentView = findViewById(R.id.user_comment);
            commentView.setOnClickListener(this);
            TextView commentTextView = (TextView) commentView.findViewById(R.id.item_desc);
            commentTextView.setText(R.string.user_comment);

            //share app
            View shareAppView = findViewById(R.id.user_share_app);
            shareAppView.setOnClickListener(this);
            TextView shareAppTextView = (TextView) shareAppView.findViewById(R.id.item_desc);
            shareAppTextView.setText(R.string.user_share_app);

            //invite friends
            View inviteFriendsView = findViewById(R.id.invite_friends);
            inviteFriendsView.setOnClickListener(this);
            TextView inviteFriendsTextView = (TextView) inviteFriendsView.findViewById(R.id.item_desc);
            inviteFriendsTextView.setText(R.string.invite_to_friend);

            //setting invite code
            View applyCodeView = findViewById(R.id.apply_code);
            applyCodeView.setOnClickListener(this);
            TextView applyCodeTextView = (TextView) applyCodeView.findViewById(R.id.item_desc);
            applyCodeTextView.setText(R.string.use_invite_code);

            //quit current user acount
            View quitView = findViewById(R.id.user_logout);
            quitView.setOnClickListener(this);
            TextView quitTextView = (TextView) quitView.findViewById(R.id.item_desc);
            quitTextView.setText(R.string.logout);

            // Registers this activity for the user model's replies, so the logout started in
            // onClick is answered by onSuccess or onFailure here.
            userModel.setHttpListener(this);

            // The share SDK is set up here, before any tap on the share row can open the dialog
            // built in onTitleBarReady.
            ShareSdk.initSDK(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(Cache.getInstance().getUser() == null){
        }
    }

    @Override
    public void onClick(View view) {
        // onCreate gave every row this activity as its listener, so the view id identifies the
        // tapped row.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.account_and_safety:
                openActivity(SafetyActivity.class);
                break;

            case R.id.notification_message:
                // The toggle inverts what the box shows now: a checked box becomes unchecked and
                // false is written under the same key onCreate read. The voice and vibration cases
                // below work the same way.
                if(notificationCheckBox.isChecked()){
                    notificationCheckBox.setChecked(false);
                    PreferenceUtils.putBoolean("sharedpreferences_notification_tip", false);
                }else{
                    notificationCheckBox.setChecked(true);
                    PreferenceUtils.putBoolean("sharedpreferences_notification_tip", true);
                }
                break;

            case R.id.voice_reminding:
                if(voiceCheckBox.isChecked()){
                    voiceCheckBox.setChecked(false);
                    PreferenceUtils.putBoolean("sharedpreferences_voice_tone_tip", false);
                }else{
                    voiceCheckBox.setChecked(true);
                    PreferenceUtils.putBoolean("sharedpreferences_voice_tone_tip", true);
                }
                break;

            case R.id.viberate_reminding:
                if(vibrateCheckBox.isChecked()){
                    vibrateCheckBox.setChecked(false);
                    PreferenceUtils.putBoolean("sharedpreferences_vibration_tip", false);
                }else{
                    vibrateCheckBox.setChecked(true);
                    PreferenceUtils.putBoolean("sharedpreferences_vibration_tip", true);
                }
                break;

            case R.id.suggestion_feedback:
                openActivity(FeedBackActivity.class);
                break;

            case R.id.contact_us:
                // ACTION_DIAL with the number from resources only opens the dialer with the number
                // filled in; the user still has to place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.getResources().getString(R.string.service_phone_number)));
                startActivity(dialIntent);
                break;

            case R.id.about_us:
                openActivity(AboutUsActivity.class);
                break;

            case R.id.user_comment:
                try {
                    // Builds a market details link for this app's own package, so the store page
                    // for this app opens.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.app_cannot_lanuch_market, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.user_share_app:
                // Calls onTitleBarReady, which here builds and shows the app share dialog.
                onTitleBarReady();
                break;

            case R.id.invite_friends:
                // Called with no key/value pairs, so the target screen starts with no extras.
                startActivityWithExtras(InviteFriendActivity.class);
                break;

            case R.id.apply_code:
                startActivityWithExtras(ApplyInviteCodeActivity.class);
                break;

            case R.id.user_logout:
                // The loading dialog stays up until onSuccess or onFailure dismisses it.
                showLoadingDialog();
                userModel.logout();
                break;
            default:
                break;

        }
    }

    @Override
    protected final void onTitleBarReady() {
        // Sets up a share dialog with localized title and text, a download page link and an image
        // link, the app name as the site and the type tag share_app, then shows it over this
        // activity.
        final ShareDialog dialog = new ShareDialog();
        dialog.disableSSOWhenAuthorize();
        dialog.setTitle(getString(R.string.tty_app_share_title));
        dialog.setText(getString(R.string.tty_app_share_text));
        dialog.setInfoShareUrl("http://download.doctorapp.example/download_doctor.html","http://api.doctorapp.example/file/medicinfo/f/o/5f59b7b22aa6410e91165f6aeb3f17aa.png");
        dialog.setSite(getString(R.string.app_name));
        dialog.setShareType("share_app");
        dialog.show(this);
    }

    private void initTitleBar(){
        // Clears the local session state after logout: the cached user, the model's local data
        // through a fresh UserModel, the HTTP session header, the cached chat messages and the
        // launcher badge.
        Cache.getInstance().setUser(null);
        UserModel userModel =  new UserModel(this);
        userModel.clearLocalData();
        HttpRequestClient.removeSessionHeader();
        CacheNewHxMessage.getInstance().clearMsgCache();
        CacheNewHxMessage.updateShortcutBadger(this,false);
    }

    @Override
    public void onSuccess(com.syvovio.tty.doctor.net.RequestType type, int statusCode, String responseBody) {
        super.onSuccess(type, statusCode, responseBody);
        // Every reply, whatever its type, dismisses the dialog and removes its type from the model
        // before the reply is inspected.
        dismissLoadingDialog();
        userModel.removeRequest(type);
        JSON.parseObject(responseBody);
        if(type == com.syvovio.tty.doctor.net.RequestType.LOGOUT){
            // The flag is set before the outcome is checked, so it is true after any logout reply,
            // including a refused one.
            Cache.getInstance().setHasUserLogoutSuccess(true);
            if(isSuccess(statusCode, responseBody)){
                EMChatManager.getInstance().logout();
                ECLoginService.logout();
                showToastRes(SettingActivity.this, R.string.logout_success);
                initTitleBar();
                finish();
            }else if(isSessionInvalid(statusCode, responseBody)){
                EMChatManager.getInstance().logout();
                ECLoginService.logout();
                showToastRes(SettingActivity.this, R.string.logout_success);
                initTitleBar();
                finish();
            }else{
                // Any other reply keeps the user signed in and shows the message parsed from the
                // server's reply.
                showToast(parseMessage(responseBody));
            }
        }
    }

    @Override
    public void onFailure(com.syvovio.tty.doctor.net.RequestType type, int statusCode, String responseBody, Throwable error) {
        super.onFailure(type, statusCode, responseBody, error);
        dismissLoadingDialog();
        // Unlike onSuccess, this sets the flag for every request type. For a logout the user stays
        // signed in and sees a failure toast.
        Cache.getInstance().setHasUserLogoutSuccess(true);
        userModel.removeRequest(type);
        if(type == com.syvovio.tty.doctor.net.RequestType.LOGOUT){
            showToastRes(SettingActivity.this, R.string.logout_failed);
        }
    }

    // 系统事件回调
    @Override
    public void onEvent(SystemEventType event) {
        super.onEvent(event);
        switch (event) {
            // A successful password change closes this screen. super runs first, so
            // REGISTER_SUCCESS is handled there.
            case CHANGE_PASSWORD_SUCCESS:
                this.finish();
                break;
            default:
                break;
        }
    }
}
