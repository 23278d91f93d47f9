/*
 * Base for the app's fragments. It keeps the host activity from attach until detach and forwards
 * loading dialog and toast calls to it, doing nothing while detached. It reports page start and
 * end to PageTracker on resume and pause. Its onSuccess checks a reply for HTTP 200 with code 9997
 * and, on a match, logs the user out of chat and calls, opens the login screen and closes the
 * host. Subclasses call super in their reply handlers and use isSuccess to test a reply's business
 * code.
 */
package com.syvovio.tty.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONException;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.PageTracker;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.easemob.chat.EMChatManager;

import java.net.HttpURLConnection;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements HttpListener {

    /**
     * Class name without package, set again on each attach.
     */
    public String simpleName;

    /**
     * fragment所挂载的activity
     */
    private BaseActivity baseActivity;

    /**
     * The host must be a BaseActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 获取简单类名称(不包括包名)
        simpleName = getClass().getSimpleName();

        // 获取fragment所挂载的activity
        this.baseActivity = (BaseActivity) activity;
    }

    /**
     * 判断用户是否已经登录
     *
     * @return true:已经登录 false:未登录
     */
    public boolean isUserLogin() {
        return Cache.getInstance().getUser() != null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the reference makes the dialog and toast helpers below do nothing after detach.
        this.baseActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // 设置当前的页面已经处于暂停状态
        PageTracker.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置当前的页面已经处于启动状态
        PageTracker.onPageStart(this.getClass().getName());
    }


    /**
     * 显示等待数据框
     */
    protected final void showLoading() {
        showLoadingDialog(R.string.str_loading_data);
    }

    /**
     * 显示等待数据框
     */
    protected final void showLoadingDialog(int messageId) {
        if (this.baseActivity == null) {
            return;
        }

        this.baseActivity.showLoadingDialog(messageId, true, null);
    }

    /**
     * 显示提示信息
     *
     * @param message 字符串标识
     */
    protected final void showToast(CharSequence message) {
        if (this.baseActivity == null) {
            return;
        }

        this.baseActivity.showToast(message);
    }

    /**
     * 显示提示信息
     *
     * @param messageId 资源ID
     */
    public void showToast(int messageId) {
        if (this.baseActivity == null) {
            return;
        }

        this.baseActivity.showToast(messageId);
    }

    /**
     * 隐藏等待框
     */
    protected final void dismissLoadingDialog() {
        if (this.baseActivity == null) {
            return;
        }

        this.baseActivity.dismissLoadingDialog();
    }

    /**
     * 是否需要重新登录
     *
     * @param statusCode   请求响应码
     * @param responseData 解析数据
     * @return true:需要重新登录 false:不需要
     */
    private static boolean isTokenInvalid(int statusCode, String responseData) {
        // Starting at 9997 means a body whose code fails to parse is also treated as expired; e.g.
        // status 200 with a non-JSON body returns true, while status 500 returns false whatever
        // the body.
        int jsonCode = 9997;

        try {
            jsonCode = JsonUtils.parseCodeValue(responseData);
        } catch (JSONException e) {

        }

        return statusCode == HttpURLConnection.HTTP_OK && jsonCode == 9997;
    }

    /**
     * 根据请求响应代码和返回的json字符串判定业务是否成功
     *
     * @param statusCode   响应状态码
     * @param responseData 服务器返回的JSON字符串
     * @return true:成功 false:失败
     */
    protected static boolean isSuccess(int statusCode, String responseData) {
        // Unlike isTokenInvalid, a parse failure is not caught here, so a JSONException from
        // parseCodeValue reaches the caller; success needs both HTTP 200 and code 0.
        return statusCode == HttpURLConnection.HTTP_OK && JsonUtils.parseCodeValue(responseData) == 0;
    }

    /**
     * 打开Activity
     *
     * @param cls 将要打开的Activity
     */
    public void openActivity(Class<? extends Activity> cls) {
        final Activity drank = getActivity();

        // getActivity returns null once detached, and then nothing is started.
        if (drank != null) {
            drank.startActivity(new Intent(drank, cls));
        }
    }

    /**
     * 请求重载数据
     */
    public void onReload() {
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseData) {
        // On a 9997 reply both sessions are logged out; the login screen opens and the host
        // finishes only while the fragment is attached to a BaseActivity.
        if (isTokenInvalid(statusCode, responseData)) {
            // token过期时跳转到登录界面
            EMChatManager.getInstance().logout();
            FragmentActivity activity = getActivity();
            ECLoginService.logout();
            if (activity != null && activity instanceof BaseActivity) {
                BaseActivity mainActivity = (BaseActivity) activity;

                openActivity(LoginActivity.class);
                mainActivity.finish();
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseData, Throwable error) {
    }
}
