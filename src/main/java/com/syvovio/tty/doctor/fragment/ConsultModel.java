/*
 * Sends ConsultFragment's tag-list request through HttpRequestClient, recording the request type
 * with the inherited RequestManager bookkeeping so the fragment can remove it when the response
 * comes back.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 资讯接口类，用于向资讯服务器发送处理请求
 */
public class ConsultModel extends RequestManager {

    private Context context;

    public ConsultModel(Context mContext) {
        this.context = mContext;
    }

    /**
     * 请求分类数据
     */
    public boolean inforTags(RequestType type) {
        // When canShootRequest reports true for this type, nothing is sent and false is returned;
        // otherwise the type is recorded first and true is returned.
        if (canShootRequest(type)) {
            return false;
        }
        addRequest(type);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        client.execute(context, "http://api.example/service/rest/doctor/medicinfo/tags", params, type);
        return true;
    }

}
