/*
 * Main screen with four bottom tabs, each backed by a fragment created on first use and shown or
 * hidden in one container. On creation it starts push registration, checks for an app update,
 * routes a push-launched intent to a text, info or HTML notification screen and listens for two
 * local data-change broadcasts. While the cache reports the user as not authed, each resume binds
 * the background login service; helper classes in this package handle the connection, the login
 * result and the double-back-press exit.
 */
package com.syvovio.tty.doctor;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.fragment.ClinicFragment;
import com.syvovio.tty.doctor.fragment.ConsultFragment;
import com.syvovio.tty.doctor.fragment.PatientFragment;
import com.syvovio.tty.doctor.fragment.WorkSpaceFragment;
import com.syvovio.tty.doctor.information.InforContentActivity;
import com.syvovio.tty.doctor.information.NotificationHtmlActivity;
import com.syvovio.tty.doctor.information.NotificationTextActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.UpdateApkUtils;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.syvovio.tty.doctor.voip.BaiduPushReceiver;
import com.easemob.chat.EMChatManager;

/**
 * Serves as its own tab click listener, the login service's status callback and the push
 * receiver's bind listener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		LoginBackgroudService.LoginStatusCallback, BaiduPushReceiver.BaiduBindListener {

	private View workSpaceButton, patientButton, clinicButton, consultButton;
	private WorkSpaceFragment workSpaceFragment;
	private PatientFragment patientFragment;
	private ClinicFragment clinicFragment;
	private ConsultFragment consultFragment;

	/**
	 * Indexed by tab number: 0 work space, 1 patient, 2 clinic, 3 consult; a slot stays null until
	 * its tab is first opened.
	 */
	BaseFragment[] fragments = new BaseFragment[4];
	/**
	 * Index of the visible tab; switchFragment hides fragments[currentTab], so the first call in
	 * onCreate relies on fragments[0] being filled just before it.
	 */
	int currentTab = 0;

	private Handler handler = new Handler();

	/**
	 * Set when the login service connects and nulled by onServiceDisconnected.
	 */
	LoginBackgroudService loginService;
	/**
	 * True during the two seconds after a first back press; a second press in that window exits.
	 */
	boolean exitPending = false;

	private boolean openedFromPush = false;

	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
	 */
	BroadcastReceiver receiver = new MainBroadcastReceiver(this);

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fires on every focus gain, so REGISTER_SUCCESS can be sent many times in one activity
		// lifetime.
		if (hasFocus)
			sendEvent(SystemEventType.REGISTER_SUCCESS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// baidu
		BaiduPushReceiver.setOnBaiduBindListener(this);
		PushManager.startWork(MainActivity.this.getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		workSpaceButton = findViewById(R.id.btn_work_space);
		patientButton = findViewById(R.id.btn_patient);
		clinicButton = findViewById(R.id.btn_personal_clinct);
		consultButton = findViewById(R.id.btn_consultation);
		workSpaceButton.setSelected(true);
		workSpaceButton.setOnClickListener(this);
		patientButton.setOnClickListener(this);
		clinicButton.setOnClickListener(this);
		consultButton.setOnClickListener(this);
		// On a fresh onCreate the field is still null, so tab 0 is created here and shown first.
		if (workSpaceFragment == null) {
			workSpaceFragment = new WorkSpaceFragment();
			fragments[0] = workSpaceFragment;
		}
		switchFragment(workSpaceFragment, 0);

		new UpdateApkUtils(this).checkApkVersion();
		openedFromPush = getIntent().getBooleanExtra("IS_BAIDU", false);
		if (openedFromPush) {
			openedFromPush = false;
			String message = getIntent().getStringExtra("message");
			int infoId = getIntent().getIntExtra("infoId", -1);
			String url = getIntent().getStringExtra("url");

			// Only the first usable extra is acted on, in the order message, infoId above 0, url;
			// e.g. an intent with no message, infoId 5 and a url opens InforContentActivity only.
			if (message != null && !message.equals(""))// 普通文本消息
			{
				Intent intent2 = new Intent(this, NotificationTextActivity.class);
				intent2.putExtra("message", message);
				startActivity(intent2);
			} else if (infoId > 0) {// 通知消息
				Intent intent = new Intent(this, InforContentActivity.class);
				intent.putExtra("INFOR_ID", infoId);
				startActivity(intent);
			} else if (url != null && !url.equals("")) {// HTML 消息
				Intent intent3 = new Intent(this, NotificationHtmlActivity.class);
				intent3.putExtra("url", url);
				startActivity(intent3);
			}

		}
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		IntentFilter intentFilter = new IntentFilter("action_message_center_data_change");
		intentFilter.addAction("action_consult_data_change");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
		// Sets the initial badge state; MainBroadcastReceiver calls the same method again when
		// data changes.
		initTitleBar();
	}

	/**
	 * Passes true to updateShortcutBadger only when the cache holds a user with a positive id; no
	 * user, or an id of 0 or below, passes false.
	 */
	final void initTitleBar() {
		if (Cache.getInstance().getUser() != null && Cache.getInstance().getUser().getId() > 0) {
			CacheNewHxMessage.updateShortcutBadger(MainActivity.this, true);
		} else {
			CacheNewHxMessage.updateShortcutBadger(MainActivity.this, false);
		}
	}

	@Override
	public void baiduBind(int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// Stores the channel id only when errorCode is 0; a failed bind leaves any earlier stored
		// value in place.
		if (errorCode == 0) {
			PreferenceUtils.putString("sharedpreferences_channel_id_doctor", channelId);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same routing rule as in onCreate, except each target intent also carries
		// FLAG_ACTIVITY_NEW_TASK.
		if (intent != null) {
			openedFromPush = intent.getBooleanExtra("IS_BAIDU", false);
			if (openedFromPush) {
				openedFromPush = false;
				String message = intent.getStringExtra("message");
				int infoId = intent.getIntExtra("infoId", -1);
				String url = intent.getStringExtra("url");
				if (message != null && !message.equals(""))// 普通文本消息
				{
					Intent intent2 = new Intent(this, NotificationTextActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("message", message);
					startActivity(intent2);
				} else if (infoId > 0) {// 通知消息
					Intent intent3 = new Intent(this, InforContentActivity.class);
					intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent3.putExtra("INFOR_ID", infoId);
					startActivity(intent3);
				} else if (url != null && !url.equals("")) {// HTML 消息
					Intent intent4 = new Intent(this, NotificationHtmlActivity.class);
					intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent4.putExtra("url", url);
					startActivity(intent4);
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume while not authed; LoginServiceConnection then decides whether to
		// wait for the running login or go to the login screen.
		if (!Cache.getInstance().isAuthed()) {
			bindService(new Intent(this, LoginBackgroudService.class), loginConnection,
					BIND_AUTO_CREATE);
		}
	}

	/**
	 * Same instance is passed to bindService and every unbindService call, so the binding can be
	 * released from the helper classes too.
	 */
	ServiceConnection loginConnection = new LoginServiceConnection(this);

	@Override
	public void onLoginSuccess() {
		// Hands the follow-up to the UI thread, where it can touch the dialog and fragments.
		runOnUiThread(new LoginSuccessRunnable(this));
	}

	@Override
	public void onLoginFailure() {
		// Sends the user to the login screen and releases the binding taken in onResume.
		openActivity(LoginActivity.class);
		dismissLoadingDialog();
		unbindService(loginConnection);
	}

	// 切换显示的 Fragment
	private void switchFragment(BaseFragment targetFragment, int targetTab) {
		// A null target leaves the visible tab and currentTab unchanged.
		if (targetFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(fragments[currentTab]);
			// The fragment is added to the container only on its first switch; later switches just
			// hide and show, so each fragment keeps its state.
			if (!targetFragment.isAdded()) {
				transaction.add(R.id.main_fragment, targetFragment);
			}
			transaction.show(targetFragment);
			transaction.commit();
			// currentTab changes at once even though the commit is applied later by the fragment
			// manager.
			currentTab = targetTab;
		}

	}

	private void clearNavSelection() {
		workSpaceButton.setSelected(false);
		patientButton.setSelected(false);
		clinicButton.setSelected(false);
		consultButton.setSelected(false);
	}

	/**
	 * Without the super call no saved view or fragment state is restored, so a recreated activity
	 * builds its tabs anew in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 有意为空，不调用 super
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 有意为空，不调用 super
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears shared cache state whenever this activity is destroyed.
		Cache.getInstance().reset();
		localBroadcastManager.unregisterReceiver(receiver);
		BaiduPushReceiver.setOnBaiduBindListener(null);
		// A login still running keeps the binding and this activity as its callback: both go.
		if (loginService != null && loginService.isLogining()) {
			loginService.setStatusCallback(null);
			unbindService(loginConnection);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true); every other key goes to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) // 后退键
		{
			// A second back press inside the window logs out of the chat and video services,
			// clears the badge and notifier, then finishes.
			if (exitPending) {
				EMChatManager.getInstance().logout();
				ECLoginService.logout();

				CacheNewHxMessage.updateShortcutBadger(this, false);
				HXSDKHelper.getInstance().getNotifier().reset();
				finish();
			}
			exitPending = true;
			Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
			// Clears exitPending after 2000 ms; e.g. presses at 0 s and 1.5 s exit, while presses
			// at 0 s and 2.5 s only show the prompt twice.
			handler.postDelayed(new ExitPromptResetTask(this), 2000);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onEvent(SystemEventType eventType) {
		super.onEvent(eventType);
		switch (eventType) {
		// Both events finish this screen after the base class has handled them.
		case CHANGE_PASSWORD_SUCCESS:
		case CHANGE_PHONE_NUMBER_SUCCESS:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab button clears all four selections, marks itself selected and opens its tab.
		switch (v.getId()) {
		case R.id.btn_work_space:
			clearNavSelection();
			workSpaceButton.setSelected(true);
			navitem_1_click();
			break;
		case R.id.btn_patient:
			clearNavSelection();
			patientButton.setSelected(true);
			navitem_2_click();
			break;
		case R.id.btn_personal_clinct:
			clearNavSelection();
			clinicButton.setSelected(true);
			navitem_3_click();
			break;
		case R.id.btn_consultation:
			clearNavSelection();
			consultButton.setSelected(true);
			navitem_4_click();
			break;
		default:
			break;
		}
	}

	// 工作区
	public void navitem_1_click() {
		// Creates the fragment on first use and records it in slot 0; a click on the tab already
		// shown does nothing.
		if (workSpaceFragment == null) {
			workSpaceFragment = new WorkSpaceFragment();
			fragments[0] = workSpaceFragment;
		}
		// 判断点击的是否跟当前Fragment一致
		if (currentTab != 0) {
			switchFragment(workSpaceFragment, 0);
		}
	}

	// 患者
	public void navitem_2_click() {
		// Same lazy pattern, using slot 1.
		if (patientFragment == null) {
			patientFragment = new PatientFragment();
			fragments[1] = patientFragment;
		}
		// 判断点击的是否跟当前Fragment一致
		if (currentTab != 1) {
			switchFragment(patientFragment, 1);
		}
	}

	// 个人诊所
	public void navitem_3_click() {
		// Same lazy pattern, using slot 2.
		if (clinicFragment == null) {
			clinicFragment = new ClinicFragment();
			fragments[2] = clinicFragment;
		}
		// 判断点击的是否跟当前Fragment一致
		if (currentTab != 2) {
			switchFragment(clinicFragment, 2);
		}
	}

	// 咨询
	public void navitem_4_click() {
		// Same lazy pattern, using slot 3.
		if (consultFragment == null) {
			consultFragment = new ConsultFragment();
			fragments[3] = consultFragment;
		}
		// 判断点击的是否跟当前Fragment一致
		if (currentTab != 3) {
			switchFragment(consultFragment, 3);
		}
	}

}
