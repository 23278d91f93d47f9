/* Stand-in for the Yuntongxun VoIP SDK's ECInitParams (stubs/, not the real SDK): the login
 * parameters, kept in a map that ECDevice.login reads. */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;

public class ECInitParams {
    public enum LoginAuthType {
        NORMAL_AUTH
    }

    public enum LoginMode {
        FORCE_LOGIN
    }

    static final String CONNECT_LISTENER = "connectListener";

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setAuthType(LoginAuthType authType) {
        params.put("authType", authType);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        params.put(CONNECT_LISTENER, listener);
    }

    /** True when the user id, app key and token are all non-empty. */
    public boolean validate() {
        return !TextUtils.isEmpty((String) params.get("userid"))
                && !TextUtils.isEmpty((String) params.get("appKey"))
                && !TextUtils.isEmpty((String) params.get("token"));
    }

    public HashMap<String, Object> getInitParams() {
        return params;
    }
}
