/*
 * Builds and sends the follow-up list, create and delete calls, each tagged with its RequestType
 * so the replies reach the HttpListener passed to the constructor. Every method first checks
 * canShootRequest for its own type. When that check reports true, the method returns false and
 * sends nothing. Otherwise it marks the type with addRequest and then sends. The activities in
 * this package call removeRequest with the same type in both their success and failure callbacks,
 * which clears that mark.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

/**
 * 随访/复诊相关的网络请求
 */
public final class ConsultRequest extends RequestManager {

    private Context context;

    public ConsultRequest(Context context, HttpListener listener) {
        this.context = context;
        setHttpListener(listener);
    }

    /**
     * 随访/复诊列表
     *
     * @param userId        患者id 必传
     * @param consultTypeId 咨询类型id
     * @param page          Integer 页数用于分页
     * @return 是否发出了请求
     */
    public final boolean getPatientsFollowUpList(int userId, int consultTypeId, int page) {
        // This is the guard shared by all three methods: when canShootRequest is true for this
        // type, no request is built and false is returned.
        if (canShootRequest(RequestType.GET_FOLLOWUP_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_FOLLOWUP_LIST);
        HttpRequestClient httpClient = new HttpRequestClient(httpListener);

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("consultTypeId", consultTypeId);
        // Page size is fixed at 10; TwFollowUpVisitActivity treats a reply shorter than 10 as the
        // last page.
        params.put("size", 10);
        params.put("page", page);
        httpClient.execute(context, "https://api.service.example/tty-service/rest/doctor/consult/get_followup_list",
                params, RequestType.GET_FOLLOWUP_LIST);
        return true;
    }

    /**
     * 医生主动新建随访/复诊
     *
     * @param userId        患者id 必传
     * @param doctorId      随访的医生id 必传
     * @param prefix        新建的随访,sessionId前缀（区别不同类型）
     * @return 是否发出了请求
     */
    public final boolean createFollowUpVisit(int userId, int doctorId, String prefix, int consultTypeId) {
        if (canShootRequest(RequestType.CREATE_FOLLOW_UP_VISIT)) {
            return false;
        }
        addRequest(RequestType.CREATE_FOLLOW_UP_VISIT);
        HttpRequestClient httpClient = new HttpRequestClient(httpListener);
        //组装sessionId
        String session = prefix + UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        params.put("userId", userId);
        params.put("session", session);
        // consultTypeId is sent as a string here, while the list request puts it as an int.
        params.put("consultTypeId", String.valueOf(consultTypeId));

        httpClient.execute(context, "https://api.service.example/tty-service/rest/doctor/consult/create_consult_record",
                params, RequestType.CREATE_FOLLOW_UP_VISIT);
        return true;
    }

    /**
     * 删除随访或复诊 - 一条或多条
     *
     * @param recordIds 咨询的id 必传 多个以","分割
     * @return 是否发出了请求
     */
    public final boolean deleteOneFollowUpRecord(String recordIds) {
        if (canShootRequest(RequestType.DELETE_ONE_FOLLOWUP_RECORD)) {
            return false;
        }
        addRequest(RequestType.DELETE_ONE_FOLLOWUP_RECORD);
        HttpRequestClient httpClient = new HttpRequestClient(httpListener);

        RequestParams params = new RequestParams();
        // The id string is passed unchanged, so a caller deleting records 5 and 7 sends "5,7".
        params.put("recordIds", recordIds);
        httpClient.execute(context, "https://api.service.example/tty-service/rest/doctor/consult/del_consult",
                params, RequestType.DELETE_ONE_FOLLOWUP_RECORD);
        return true;
    }
}
