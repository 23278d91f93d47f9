/*
 * Sends the hospital list, single-hospital and doctor-update HTTP requests, each tagged with its
 * RequestType so the listener set through setHttpListener can tell the replies apart. Each method
 * sends only when canShootRequest returns false for its type, then records that type with
 * addRequest. The calling activity removes the type again with removeRequest in its callbacks.
 * When the check does not pass, the method returns false and nothing is sent.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * <pre>
 * 网络请求model类
 * </pre>
 */
public class HospitalModel extends RequestManager {

    /** Activity实例 */
    private Context context;
    
    public HospitalModel(Context context) {
        // Passed as the context to every HttpRequestClient.execute call below.
        this.context = context;
    }

    /**
     * <pre>
     * 获取医院列表
     * </pre>
     * 
     * @param params
     * 
     * @return true:请求发送成功,false:请求发送失败
     */
    public boolean getHospitals(RequestParams params) {
        if (!canShootRequest(RequestType.GET_HOSPITAL_INFO)) {
            addRequest(RequestType.GET_HOSPITAL_INFO);
            // httpListener is read when the client is built, so a listener set after this call
            // does not reach this request.
            HttpRequestClient client = new HttpRequestClient(httpListener);
            // params may be null; HospitalActivity passes null when no province and city are
            // chosen.
            client.execute(context, "http://api.example/app-service/rest/doctor/hospital/hospital_list", params,
                    RequestType.GET_HOSPITAL_INFO);
            return true;
        }
        return false;
    }
    
    /**
     * <pre>
     * 获取给定Id的医院信息
     * </pre>
     * 
     * @param hospitalId
     * 
     * @return true:请求发送成功,false:请求发送失败
     */
    public boolean getHospitalFromId(int hospitalId) {
        if (!canShootRequest(RequestType.GET_HOSPITAL_FROM_ID)) {
            addRequest(RequestType.GET_HOSPITAL_FROM_ID);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            params.put("hospitalId", hospitalId);
            client.execute(context, "http://api.example/app-service/rest/user/reservation/department", params,
                    RequestType.GET_HOSPITAL_FROM_ID);
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * 更新医生信息
     * </pre>
     * 
     * @param doctorId
     *            	当前用户Id
     * @param params
     * 				要更新的医生信息
     *            
     * @return true:请求发送成功,false:请求发送失败
     */
    public boolean updateHospital(int doctorId, RequestParams params) {
        if (!canShootRequest(RequestType.UPDATE_DOCTOR_INFO)) {
            addRequest(RequestType.UPDATE_DOCTOR_INFO);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            // Adds doctorId into the caller's own params object, so that object is changed; a null
            // params throws here.
            params.put("doctorId", doctorId);
            client.execute(context, "http://api.example/app-service/rest/doctor/update_doctor_info", params,
                    RequestType.UPDATE_DOCTOR_INFO);
            return true;
        }
        return false;
    }
}
