/*
 * Sends the warning-related HTTP requests for a consult record: fetching its details, fetching
 * red-warning details, and starting to handle a warning by phone or by text chat. Each method
 * checks canShootRequest for its request type and sends nothing when that returns true. Otherwise
 * it registers the type with addRequest and runs an HttpRequestClient whose responses go to the
 * inherited httpListener, tagged with that type. The boolean returned is true only when a request
 * went out.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class WarningModel extends RequestManager {
    private Context context;

    public WarningModel(Context context) {
        this.context = context;
    }


    public boolean loadWarning(int recordId) {
        boolean needLoading = false;

        if (canShootRequest(RequestType.GET_WARNING)) {
            return needLoading;
        }
        addRequest(RequestType.GET_WARNING);
        needLoading = true;
        HttpRequestClient client = new HttpRequestClient(this.httpListener);
        RequestParams params = new RequestParams();
        String url = "https://api.example/rest/doctor/consult/get_consult_detail";
        params.put("recordId", recordId);
        params.put("size", 999);
        client.execute(context, url, params, RequestType.GET_WARNING);

        return needLoading;
    }

    /**
     * Shares the start_deal_warning endpoint with dealRedWarmingTw; the two differ only in the
     * type parameter, 1 here and 2 there.
     */
    public boolean dealRedWarmingPhone(int recordId, int doctorId) {
        boolean needLoading = true;
        // needLoading starts true in this method, so the early exit returns a literal false to
        // give the same result as the other methods.
        if (canShootRequest(RequestType.DEAL_RED_WARNMING_PHONE)) {
            return false;
        }
        addRequest(RequestType.DEAL_RED_WARNMING_PHONE);
        HttpRequestClient client = new HttpRequestClient(this.httpListener);
        RequestParams params = new RequestParams();
        String url = "https://api.example/rest/doctor/consult/start_deal_warning";
        params.put("recordId", recordId);
        params.put("type", 1);
        client.execute(context, url, params, RequestType.DEAL_RED_WARNMING_PHONE);
        return needLoading;
    }

    public boolean dealRedWarmingTw(int recordId, int doctorId) {
        boolean needLoading = false;
        if (canShootRequest(RequestType.DEAL_RED_WARNMING_TW)) {
            return needLoading;
        }
        addRequest(RequestType.DEAL_RED_WARNMING_TW);
        needLoading = true;
        HttpRequestClient client = new HttpRequestClient(this.httpListener);
        RequestParams params = new RequestParams();
        String url = "https://api.example/rest/doctor/consult/start_deal_warning";
        params.put("recordId", recordId);
        params.put("type", 2);
        client.execute(context, url, params, RequestType.DEAL_RED_WARNMING_TW);
        return needLoading;
    }

    /**
     * Uses the warning-detail endpoint and its own request type, GET_RED_WARNING, separate from
     * the GET_WARNING type used by loadWarning.
     */
    public boolean loadRedWarningDetail(int recordId) {
        boolean needLoading = false;

        if (canShootRequest(RequestType.GET_RED_WARNING)) {
            return needLoading;
        }
        addRequest(RequestType.GET_RED_WARNING);
        needLoading = true;
        HttpRequestClient client = new HttpRequestClient(this.httpListener);
        RequestParams params = new RequestParams();
        String url = "https://api.example/rest/doctor/consult/get_warning_consult_detail";
        params.put("recordId", recordId);
        client.execute(context, url, params, RequestType.GET_RED_WARNING);

        return needLoading;
    }

}
