/*
 * Base page that subclasses extend to get shared dialog, toast, title bar, page tracking and
 * session handling. Each resume adds the page to a static set of live activities, which sendEvent
 * walks to deliver a SystemEventType to every page until onDestroy removes it. On each resume it
 * also retries the chat and video logins for a cached user. The title bar is looked up again after
 * every setContentView call, so setTitle and the share button depend on the layout already being
 * set. HTTP responses arrive through onSuccess, which logs out and returns to the login page when
 * the body signals an expired session.
 */
package com.syvovio.tty.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.share.ShareSdk;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.PageTracker;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.syvovio.tty.doctor.video.EcDeviceLoginManager;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.TitleBarView;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面基类；<br>
 * 对于有标题的页面，标题使用TitleBarView，且ID为"R.id.title_bar"
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements HttpListener {

    /**
     * 系统事件类型
     */
    public enum SystemEventType {

        /**
         * 修改登录密码成功
         */
        CHANGE_PASSWORD_SUCCESS,
        /**
         * 修改手机号码成功
         */
        CHANGE_PHONE_NUMBER_SUCCESS,
        /**
         * 环信账号冲突
         */
        HX_ACCOUNT_CONFLICT,
        /**
         * 注册成功
         */
        REGISTER_SUCCESS
    }

    /**
     * Simple class name of the concrete subclass, set in onCreate, so it is null before that.
     */
    public String className;
    /**
     * 标题栏
     */
    protected TitleBarView titleBarView;
    protected boolean pageFlag;
    /**
     * Keeps the last shown toast so showToast can cancel it before showing the next.
     */
    protected Toast toast;
    // 加载数据框 控件
    protected HealthAlertDialog loadingDialog;
    // 一个按钮提示用户提示信息
    protected HealthAlertDialog oneButtonDialog;
 // 两个按钮提示用户信息
    protected HealthAlertDialog twoButtonDialog;
    /**
     * 当所在页面属于Fragment时，会调用{@link #onAttachFragment(Fragment)}
     * <p>
     * 通过此变量，当被Resume时，判断是属于Fragment还是Activity
     * </p>
     */
    private boolean fragmentAttached;
    /**
     * 当前处于活动状态的所有页面
     */
    private static final Set<Activity> activeActivities = new HashSet<Activity>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSimpleName gives the concrete subclass's name rather than BaseActivity.
        className = getClass().getSimpleName();
    }

    /**
     * 返回用户登录状态
     * 
     * @return
     */
    public boolean isUserLogin() {
        // Login state depends only on whether the Cache singleton holds a user; nothing is checked
        // with the server.
        return Cache.getInstance().getUser() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pages are added on every resume but removed only in onDestroy, so the set also holds
        // paused and stopped pages; being a set, repeated resumes add no duplicates.
        activeActivities.add(this);
        // 页面打点
        PageTracker.onResume(this);
        // fragmentAttached is only ever set to true, never cleared, so once any fragment attaches,
        // this page stops reporting its own page start here and page end in onPause.
        if (!fragmentAttached) {
            PageTracker.onPageStart(getClass().getName());
        }

        User user = Cache.getInstance().getUser();
        // 登录环信
        if (!EMChat.getInstance().isLoggedIn()) { // 未登录
            // The EMChat login is retried on each resume while not logged in, but only when a
            // cached user exists; the result goes to ActivityEmCallBack.
            if (user != null) { // 有用户缓存，登录环信
                EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(),
                        new ActivityEmCallBack(this));
            }
        }
        // 登录云通讯
        if (ECDevice.getECDeviceOnlineState() != ECDevice.ECDeviceState.ONLINE) {
            // The ECDevice login needs all three: a cached user, no kick-off flagged in
            // EcDeviceLoginManager, and user status 1; a user with status 0, for example, stays
            // offline.
            if (user != null && !EcDeviceLoginManager.kickedOff && user.getStatus() == 1) {
                ECLoginService.login(user.getYtxAccount());
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Recorded so onResume and onPause skip their activity-level page start and end calls.
        fragmentAttached = true;
        super.onAttachFragment(fragment);
    }

    /**
     * 显示"数据正在加载中"对话框，点击 “返回键” 可以取消对话框
     */
    public final void showLoadingDialog() {
        showLoadingDialog(R.string.str_loading_data);
    }

    /**
     * 显示"数据正在加载中"对话框
     * 
     * @param cancelable
     *            点击 “返回键” 是否可以取消对话框
     */
    public final void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(R.string.str_loading_data, cancelable, null);
    }

    /**
     * 显示一个可取消的加载对话框
     * 
     * @param resId
     */
    public final void showLoadingDialog(int resId) {
        showLoadingDialog(resId, true, null);
    }

    /**
     * 显示加载对话框
     * 
     * @param resId
     * @param cancelable
     *            点击 “返回键” 是否可以取消对话框
     */
    public final void showLoadingDialog(int resId, boolean cancelable,
            DialogInterface.OnDismissListener listener) {
        // Returns without showing anything once the page is finishing, so callers cannot assume a
        // dialog is on screen afterwards.
        if (isFinishing()) {
            return;
        }
        // Only one loading dialog is kept: a visible earlier one is dismissed before loadingDialog
        // is replaced.
        dismissLoadingDialog();
        loadingDialog = new HealthAlertDialog.Builder(this).setContentProgressBar(resId)
                .setCancelable(cancelable).setOnDismissListener(listener).create();
        loadingDialog.show();
    }

    /**
     * 取消LoadingDialog
     */
    public final void dismissLoadingDialog() {
        // The dialog is dismissed here even while finishing.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 一个按钮 提示信息
     * 
     * @param message
     */
    public void showOneButtonMessageDialog(String message) {
        showOneButtonMessageDialog(null, message);
    }

    /**
     * 一个按钮 提示信息
     * 
     * @param resId
     */
    public void showOneButtonMessageDialog(int resId) {
        showOneButtonMessageDialog(null, this.getString(resId));
    }

    /**
     * 一个按钮 提示信息 可取消
     * 
     * @param resId
     */
    public void showOneButtonMessageDialog(int resId, DialogInterface.OnClickListener onClickListener) {
        showOneButtonMessageDialog(null, this.getString(resId), true, onClickListener);
    }

    /**
     * 一个按钮 提示信息 可取消
     * 
     * @param message
     */
    public void showOneButtonMessageDialog(String message,
            DialogInterface.OnClickListener onClickListener) {
        showOneButtonMessageDialog(null, message, true, onClickListener);
    }

    /**
     * 一个按钮 提示信息
     * 
     * @param title
     * @param message
     */
    public void showOneButtonMessageDialog(String title, String message) {
        showOneButtonMessageDialog(title, message, true, null);
    }

    /**
     * @param title
     *            标题
     * @param message
     *            内容
     * @param cancelable
     *            点击"返回键"是否可以取消对话框
     * @param onClickListener
     */
    public void showOneButtonMessageDialog(CharSequence title, String message, boolean cancelable,
            DialogInterface.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }
        // Same one-at-a-time rule as the loading dialog: a showing earlier dialog is dismissed
        // before the field is replaced, so a newer message hides an older one.
        if (null != oneButtonDialog && oneButtonDialog.isShowing()) {
            oneButtonDialog.dismiss();
        }
        oneButtonDialog = new HealthAlertDialog.Builder(this).setMessage(message).setTitle(title)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.str_sure, onClickListener).create();
        oneButtonDialog.show();
    }

    /**
     * 显示两个按钮的对话框，不显示标题
     * @param message
     * @param posCharSequence
     * @param onClickListener
     * @param negCharSequence
     * @param onCancleClickListener
     */
    public void showTwoButtonMessageDialog(CharSequence message, CharSequence posCharSequence,
            DialogInterface.OnClickListener onClickListener,
            CharSequence negCharSequence, DialogInterface.OnClickListener onCancleClickListener) {
        showTwoButtonMessageDialog(null, message, posCharSequence, onClickListener, negCharSequence,
                onCancleClickListener);
    }

    /**
     * 
     * @param title
     * @param message
     * @param onClickListener
     * @param onCancleClickListener
     */
    public void showTwoButtonMessageDialog(CharSequence title, CharSequence message,
            CharSequence posCharSequence, DialogInterface.OnClickListener onClickListener,
            CharSequence negCharSequence, DialogInterface.OnClickListener onCancleClickListener) {
        if (isFinishing()) {
            return;
        }
        if (null != twoButtonDialog && twoButtonDialog.isShowing()) {
            twoButtonDialog.dismiss();
        }
        // Unlike the one-button dialog, this one is always cancelable by the back key; each button
        // calls its own listener, which may be null.
        twoButtonDialog = new HealthAlertDialog.Builder(this).setMessage(message).setTitle(title)
                .setCancelable(true).setPositiveButton(posCharSequence, onClickListener)
                .setNegativeButton(negCharSequence, onCancleClickListener).create();
        twoButtonDialog.show();
    }

    /**
     * 显示一个Toast吐司
     * 
     * @param text
     */
    public void showToast(CharSequence text) {
        // Cancelling the previous toast makes rapid calls replace the message instead of queueing
        // them.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示一个Toast吐司
     * 
     * @param res
     */
    public void showToast(int res) {
        showToast(getString(res));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // Mirrors onResume: page end is reported only while no fragment has attached.
        if (!fragmentAttached) {
            PageTracker.onPageEnd(getClass().getName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The share SDK is stopped on every onStop, but it is started only in setupShareButton.
        ShareSdk.stopSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the page here keeps sendEvent from reaching destroyed pages; a still-showing
        // loading dialog is closed together with the page.
        activeActivities.remove(this);
        dismissLoadingDialog();
    }

    /**
     * 接受到一个事件
     * 
     * @param evnetType
     */
    public void onEvent(SystemEventType evnetType) {
    	// Only HX_ACCOUNT_CONFLICT has a default action, finishing the page; a subclass that
    	// overrides onEvent should call super to keep it.
    	switch (evnetType) {
        case HX_ACCOUNT_CONFLICT://环信帐号冲突
        	finish();
			break;
        default:
            break;
        }
    };
    
    /**
     * 执行事件，若子类要处理，只要覆写{@link #onEvent(SystemEventType)}即可
     * 
     * @param type
     */
    public void sendEvent(SystemEventType type) {
        // Delivers the event to every page in activeActivities, including this one and pages in
        // the background; the instanceof check skips entries that are not BaseActivity.
        for (Activity activity : activeActivities) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onEvent(type);
            }
        }
    }

    /**
     * 判断Restful请求是否成功
     * 
     * @param statusCode
     *            HTTP状态码
     * @param body
     *            Http返回的内容
     * @return 请求成功。true 请求失败，false
     */
    protected static boolean isSuccess(int statusCode, String body) {
        // Success needs both HTTP 200 and a code value of 0 in the body; for example, status 200
        // with code 9997 counts as a failure.
        return statusCode == 200 && JsonUtils.parseCodeValue(body) == 0;
    }

    /**
     * 获取json中的message字段值
     * 
     * @param body
     * @return 错误时，反馈的错误提示 若不存在message字段，则返回null
     */
    protected static String parseMessage(String body) {
        // Returns null when parsing yields no object or when the message key is absent.
        JSONObject jobj = JSON.parseObject(body);
        if (jobj == null) {
            return null;
        }
        return jobj.getString("message");
    }

    /**
     * 会话失效 状态码=200 and errCode=9997
     * 
     * @param statusCode
     * @param body
     * @return true 会话失效 false 会话有效
     */
    protected static boolean isSessionInvalid(int statusCode, String body) {
        // errCode starts at 9997 so that a body which makes parsing throw JSONException still
        // counts as an expired session at status 200; for example, (200, unparseable) gives true
        // and (500, anything) gives false.
        int errCode = 9997;
        try {
            errCode = JsonUtils.parseCodeValue(body);
        } catch (JSONException ex) {
        }
        return statusCode == 200 && errCode == 9997;
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the back key.
     */
    public void backtopre(View v) {
    	onBackPressed();
    }
    
    public void hideSoftKeyboard() {
    	View view = getCurrentFocus();
    	// Without a focused view there is no window token to pass, so nothing is hidden.
    	if (view != null) {
    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);         
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
       }
    }
    
    /**
     * 打开一个Activity
     * 
     * @param activity
     */
    public void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload re-runs initTitleBar, so titleBarView always matches the
        // latest layout and is null when that layout has no R.id.title_bar.
        super.setContentView(layoutResID);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    /**
     * 供子类覆写，默认不做任何处理
     */
    protected void onTitleBarReady() {
    }

    @Override
    public void setTitle(CharSequence title) {
        // With a title bar the text goes to it; otherwise it falls back to the window title.
        if (titleBarView != null) {
            titleBarView.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleBarView != null) {
            titleBarView.setTitle(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    /**
     * 设置左边按钮可见性
     * 
     * @param visible
     */
    public void setLeftViewVisible(boolean visible) {
        if (titleBarView != null) {
            titleBarView.setLeftViewVisible(visible);
        }
    }

    /**
     * 显示标题栏中的"分享"按钮，并初始化分享SDK
     * 
     * @param show
     *            未使用
     */

    protected final void setupShareButton(boolean show) {
        // Without a title bar nothing happens, and the share SDK is not started either.
        if (titleBarView != null) {
            titleBarView.setRightViewIcon(R.drawable.share_to_others);
            titleBarView.setOnRightViewClickListener(new ActivityClickListener(this));
            ShareSdk.initSDK(this);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // findViewById searches the current content, so this must run after the layout is set;
        // when found, the left view gets a FinishClickListener.
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        if (titleBarView != null) {
            titleBarView.setOnLeftViewClickListener(new FinishClickListener(this));
        }
    }
    
    @Override
    public void onSuccess(RequestType type, int statusCode, String body) {
        // Runs the session check on every successful response, so a subclass that overrides
        // onSuccess must call super to keep the forced logout.
        if (isSessionInvalid(statusCode, body)) { // 会话失效，则退出
            // 退出环信
            EMChatManager.getInstance().logout();
            // 退出云通讯
            ECLoginService.logout();
            // The login page is opened only after both EMChatManager and ECLoginService have been
            // logged out, and this page then finishes.
            openActivity(LoginActivity.class);
            this.finish();
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String body, Throwable error) {
    }
}
