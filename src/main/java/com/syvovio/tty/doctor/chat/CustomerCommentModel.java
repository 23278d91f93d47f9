package com.syvovio.tty.doctor.chat;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 咨询者对一次咨询的评价
 */
public class CustomerCommentModel extends RequestManager {

    private Context context;

    public CustomerCommentModel(Context context) {
        this.context = context;
    }

    /**
     * 获取咨询的评价
     *
     * @param recordId 咨询ID
     * @return true:请求发送成功,false:同类请求正在进行
     */
    public boolean getCustomerComent(int recordId) {
        if (canShootRequest(RequestType.GET_CUSTOMER_COMMENT)) {
            return false;
        }
        addRequest(RequestType.GET_CUSTOMER_COMMENT);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("recordId", String.valueOf(recordId));
        client.execute(context, "http://api.example/app-service/rest/user/comment/get_consult_comment", params,
                RequestType.GET_CUSTOMER_COMMENT);
        return true;
    }
}
