/*
 * Sends two doctor account updates, a login phone change and a password change, through
 * HttpRequestClient, and replies go to the listener inherited from RequestManager. Each method
 * first calls canShootRequest. When it returns true, nothing is sent and the method returns false.
 * Otherwise the type is recorded with addRequest, the request goes out and the method returns
 * true.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.loopj.android.http.RequestParams;

public class SettingModel extends RequestManager {
    /**
     * This context is passed to every HttpRequestClient.execute call.
     */
    private Context context;

    public SettingModel(Context context) {
        this.context = context;
    }

    public boolean changeLogindAccount(int doctorId, String phone) {
        // A true result from canShootRequest blocks the call: the method returns false without
        // sending, the same rule changePwd follows.
        boolean flag = canShootRequest(RequestType.CHANGE_LOGIN_ACCOUNT);
        if (flag) {
            flag = false;
        } else {
            addRequest(RequestType.CHANGE_LOGIN_ACCOUNT);
            HttpRequestClient httpRequestClient = new HttpRequestClient(
                    this.httpListener);
            RequestParams requestParams = new RequestParams();
            requestParams.put("phone", phone);
            // The doctor id goes under the key did and the new phone under phone.
            requestParams.put("did", doctorId);
            String url = "http://api.doctorapp.example/service/rest/doctor/update_login";
            httpRequestClient.execute(this.context, url, requestParams,
                    RequestType.CHANGE_LOGIN_ACCOUNT);
            flag = true;

        }
        return flag;
    }

    public boolean changePwd(String phone, String oldPassword,
                             String newPassword) {

        boolean result;
        boolean blocked = canShootRequest(RequestType.CHANGE_PWD);
        if (blocked){
           result = false;
        }else {
            addRequest(RequestType.CHANGE_PWD);
            HttpRequestClient httpRequestClient = new HttpRequestClient(this.httpListener);
            RequestParams requestParams = new RequestParams();
            requestParams.put("phone",phone);
            // Both passwords pass through DimenUtil.MD5 before sending: the new one under
            // password, the old one under oldPassword.
            requestParams.put("password", DimenUtil.MD5(newPassword));
            requestParams.put("oldPassword", DimenUtil.MD5(oldPassword));
            String url = "https://api.doctorapp.example/service/rest/doctor/change_password";
           RequestType requestType = RequestType.CHANGE_PWD;
            httpRequestClient.execute(this.context, url, requestParams, requestType);
            result = true;
        }
        return result;
    }
}
