/*
 * Fetches the registration agreement from the server through UserModel and renders its HTML in a
 * WebView. A loading dialog covers the wait. A success status leads to parsing data.content, while
 * a non-success status or a request failure ends in an error toast.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;

public class AgreementActivity extends UserBaseActivity {
    private UserModel userModel;
    private WebView   contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle("妥妥医注册协议");
        userModel = new UserModel(this);
        userModel.setHttpListener(this);
        contentView = (WebView) findViewById(R.id.wv_content);
        // Smaller text and no zoom controls for the agreement page.
        contentView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        contentView.getSettings().setBuiltInZoomControls(false);
        showLoadingDialog();
        userModel.getAgreement();

    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {
        super.onSuccess(requestType, statusCode, response);
        userModel.removeRequest(requestType);
        dismissLoadingDialog();
        if (isSuccess(statusCode, response)) {
            switch (requestType) {
                case GET_AGREEMENT:
                    // The expected response is an object whose data object carries the HTML under
                    // content.
                    JSONObject json = JSONObject.parseObject(response);
                    JSONObject data = json.getJSONObject("data");
                    String conetnt = data.getString("content");
                    contentView.loadDataWithBaseURL("", conetnt, "text/html", "UTF-8", "");
                    break;
            }
        } else {
            // Non-success responses reuse onFailure, so the dialog dismissal and request removal
            // run a second time there before the toast.
            onFailure(requestType, statusCode, response, null);

        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String response, Throwable throwable) {
        super.onFailure(requestType, statusCode, response, throwable);
        dismissLoadingDialog();
        userModel.removeRequest(requestType);
        showToast(R.string.loading_data_error);
    }
}
