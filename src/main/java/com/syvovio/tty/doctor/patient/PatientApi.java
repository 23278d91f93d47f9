/*
 * Wraps the patient-related backend endpoints for the doctor app. Each public method builds a
 * RequestParams form and sends it to one fixed URL through a new HttpRequestClient. The request is
 * tagged with a RequestType so the shared HttpListener can tell the responses apart. Every method
 * follows the same order inherited from RequestManager: ask canShootRequest about its type, and if
 * that returns true, return false without sending. Otherwise it calls addRequest, then execute,
 * and returns true. The context and listener set in the constructor are shared by every request,
 * and results come back only through the listener, not through the boolean return value.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 患者管理API
 */
public final class PatientApi extends RequestManager {
    /**
     * Android context handed to every execute call. It is set once in the constructor and is not
     * replaced afterwards.
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param listener 网络请求监听器
     */
    public PatientApi(Context context, HttpListener listener) {
        this.context = context;
        // Sets the inherited httpListener field, which every method passes to its new
        // HttpRequestClient, so each response from this object goes to this listener.
        setHttpListener(listener);
    }

    /**
     * 获取患者列表
     *
     * @param doctorId 医生ID
     */
    public final boolean getMyPatients(int doctorId) {

        // The gate used by every method: when canShootRequest returns true for this type, the call
        // returns false and nothing is sent or registered.
        if (canShootRequest(RequestType.GET_PATIENT)) {
            return false;
        }
        // Registers the type with RequestManager before execute runs, so the type is already
        // recorded when the request leaves.
        addRequest(RequestType.GET_PATIENT);

        // A fresh client for each call, bound to the inherited listener. The RequestType given to
        // execute is what lets the listener route the response.
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // RequestParams.put with an int stores its decimal text, so doctorId 42 is sent as
        // doctorId=42.
        params.put("doctorId", doctorId);


        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/get_my_patient", params,
                RequestType.GET_PATIENT);
        // true only means the request was handed to the client, not that the server answered or
        // succeeded.
        return true;
    }

    /**
     * 获取门诊就诊记录列表
     * 
     * @param userId 用户id
     */
    public final boolean getOutpatientDiseaseList(int userId) {

        // Same gate as above, checked under this method's own RequestType. A blocked call returns
        // false and sends nothing.
        if (canShootRequest(RequestType.GET_OUTPATIENT_DISEASE_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_OUTPATIENT_DISEASE_LIST);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // This list is selected by userId, while the matching detail call is keyed by diagnosisId.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/clinic_history", params,
                RequestType.GET_OUTPATIENT_DISEASE_LIST);
        return true;
    }
    
    /**
     * 获取门诊疾病记录详情
     *
     * @param diagnosisId 诊断id
     */
    public final boolean getOutpatientDiseaseDetail(int diagnosisId) {

        if (canShootRequest(RequestType.GET_OUTPATIENT_DISEASE_DETAIL)) {
            return false;
        }
        addRequest(RequestType.GET_OUTPATIENT_DISEASE_DETAIL);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The detail endpoint takes diagnosisId, not userId, as its only parameter.
        params.put("diagnosisId", diagnosisId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/clinic_detail", params,
                RequestType.GET_OUTPATIENT_DISEASE_DETAIL);
        return true;
    }
    
    /**
     * 获取患者住院记录列表
     * 
     * @param userId 用户id
     */
    public final boolean getHospitalizationDiseaseList(int userId) {

        if (canShootRequest(RequestType.GET_HOSPITALIZATION_DISEASE_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_HOSPITALIZATION_DISEASE_LIST);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // Same single userId parameter as the outpatient list; only the URL and RequestType
        // differ.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/hospital_history", params,
                RequestType.GET_HOSPITALIZATION_DISEASE_LIST);
        return true;
    }
    
    /**
     * 获取住院疾病记录详情
     * 
     * @param diagnosisId 就诊ID 
     */
    public final boolean getHospitalizationDiseaseDetail(int diagnosisId) {

        if (canShootRequest(RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL)) {
            return false;
        }
        addRequest(RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // Keyed by diagnosisId like the outpatient detail call, but sent to the hospital_detail
        // endpoint under its own type.
        params.put("diagnosisId", diagnosisId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/hospital_detail", params,
                RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL);
        return true;
    }

    /**
     * 获取患者就诊各项明细
     * 
     * @param userId 用户id
     */
    public final boolean getHospitalExaminationList(int userId) {

        if (canShootRequest(RequestType.GET_HOSPITAL_EXAMINATION_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_HOSPITAL_EXAMINATION_LIST);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // Only userId is sent, so the server decides which examination entries are listed.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/hospital_medical_list", params,
                RequestType.GET_HOSPITAL_EXAMINATION_LIST);
        return true;
    }

    /**
     * 获取就诊各项明细详情
     * 
     * @param diagnosisId 就诊ID
     */
    public final boolean getHospitalExaminationDetail(int diagnosisId) {

        if (canShootRequest(RequestType.GET_HOSPITAL_EXAMINATION_DETAIL)) {
            return false;
        }
        addRequest(RequestType.GET_HOSPITAL_EXAMINATION_DETAIL);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The detail is chosen by diagnosisId alone.
        params.put("diagnosisId", diagnosisId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/hospital_medical_detail", params,
                RequestType.GET_HOSPITAL_EXAMINATION_DETAIL);
        return true;
    }

    /**
     * 获取驿站各项检查记录列表
     * 
     * @param userId 用户Id
     */
    public final boolean getStationExaminationList(int userId) {

        if (canShootRequest(RequestType.GET_STATION_EXAMINATION_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_STATION_EXAMINATION_LIST);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // userId selects whose records this list request returns.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/house_medical_list", params,
                RequestType.GET_STATION_EXAMINATION_LIST);
        return true;
    }
    
    /**
     * 获取驿站各项检查记录详情
     * 
     * @param id 检查记录ID
     */
    public final boolean getStationExaminationDetail(int id) {

        if (canShootRequest(RequestType.GET_STATION_EXAMINATION_DETAIL)) {
            return false;
        }
        addRequest(RequestType.GET_STATION_EXAMINATION_DETAIL);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // This endpoint takes its key under the plain name id, unlike the other detail calls,
        // which use diagnosisId.
        params.put("id", id);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/house_medical_detail", params,
                RequestType.GET_STATION_EXAMINATION_DETAIL);
        return true;
    }
    
    /**
     * 获取近期驿站各项检查记录
     * 
     * @param userId 用户Id
     */
    public final boolean getRecentExaminationInfo(int userId) {

        if (canShootRequest(RequestType.GET_RECENT_EXAMINATION_INFO)) {
            return false;
        }
        addRequest(RequestType.GET_RECENT_EXAMINATION_INFO);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        
        
        // Unlike the archive calls, this one goes to the monitor path, with userId as its only
        // parameter.
        httpRequestClient.execute(context, "http://api.example/service/rest/user/monitor/get_recent_info", params,
                RequestType.GET_RECENT_EXAMINATION_INFO);
        return true;
    }
    
    
    
    /**
     * 获取患者基础资料
     * 
     * @param userId 用户id
     */
    public final boolean getBaseInfo(int userId) {

        if (canShootRequest(RequestType.GET_BASE_INFO)) {
            return false;
        }
        addRequest(RequestType.GET_BASE_INFO);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // A single userId parameter, sent with put as in the other archive reads.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/base_info_get", params,
                RequestType.GET_BASE_INFO);
        return true;
    }
    


    /**
     * 获取用药记录列表
     * 
     * @param type 请求类型
     * @param userId 用户ID
     * @param offset 分页
     */
    public final boolean getMedicationRecordList(RequestType type, int userId, int offset) {
        // Gate, registration and routing all use the caller's type rather than a fixed constant.
        // Calls to this same endpoint with different types therefore reach canShootRequest,
        // addRequest and the listener each under their own type.
        if (canShootRequest(type)) {
            return false;
        }
        addRequest(type);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // Here the values are added as strings; "" + userId gives the same decimal text as put
        // would. For example, userId 7 and offset 10 send userId=7, offset=10, size=5.
        params.add("userId", "" + userId);
        params.add("offset", "" + offset);
        // The page size is fixed at 5 records; only offset varies between calls.
        params.add("size", "5");
        
        
        // The caller's type is passed on, so the listener sees that type for this response.
        httpRequestClient.execute(context, "http://api.example/service/rest/user/drug/my_drug_record_list", params, type);
        return true;
    }
    
    
    
    /**
     * 通知提醒
     * 
     * @param userId 用户id
     */
    public final boolean sendRemind(int userId) {

        if (canShootRequest(RequestType.SEND_REMIND)) {
            return false;
        }
        addRequest(RequestType.SEND_REMIND);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // Only userId is sent, with the int stored as its decimal text.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/send_remind", params,
                RequestType.SEND_REMIND);
        return true;
    }

    /**
     * 获取用户量表答案详情
     * 
     * @param userTestTopicId 用户量表ID
     */
    public final boolean getSelfTestResultDetail(int userTestTopicId) {

        if (canShootRequest(RequestType.GET_SELF_TEST_RESULT)) {
            return false;
        }
        addRequest(RequestType.GET_SELF_TEST_RESULT);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // String.valueOf gives the decimal text of the id, the same text put would store for an
        // int.
        params.add("userTestTopicId", String.valueOf(userTestTopicId));
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/self_testing/get_user_test_topic_detail",
                params, RequestType.GET_SELF_TEST_RESULT);
        return true;
    }
    
    /**
     * 保存健康报告
     * 
     * @param userTestTopicId 用户量表ID
     * @param result 健康报告
     */
    public final boolean saveHealthValuateReport(int userTestTopicId, String result) {

        if (canShootRequest(RequestType.SET_SAVE_VALUATE_REPORT)) {
            return false;
        }
        addRequest(RequestType.SET_SAVE_VALUATE_REPORT);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("userTestTopicId", String.valueOf(userTestTopicId));
        // The report text is sent as given; this method neither checks nor encodes it beyond what
        // RequestParams does.
        params.add("result", result);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/self_testing/save_test_result", params,
                RequestType.SET_SAVE_VALUATE_REPORT);
        return true;
    }
    
    /**
     * 获取量表模板
     */
    public final boolean getHealthValuateTemplateList() {

        if (canShootRequest(RequestType.GET_VALUATE_TEMPLATE)) {
            return false;
        }
        addRequest(RequestType.GET_VALUATE_TEMPLATE);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        // No parameters are added, so the template request goes out with an empty form.
        RequestParams params = new RequestParams();
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/self_testing/get_template", params,
                RequestType.GET_VALUATE_TEMPLATE);
        return true;
    }
    
    /**
     * 修改量表模板
     */
    public final boolean modifyHealthValuateTemplate(String templateJson) {

        if (canShootRequest(RequestType.SET_MODIFY_VALUATE_TEMPLATE)) {
            return false;
        }
        addRequest(RequestType.SET_MODIFY_VALUATE_TEMPLATE);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The whole template travels as one JSON string under templateJson; this method does not
        // parse or check it.
        params.add("templateJson", templateJson);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/self_testing/save_template", params,
                RequestType.SET_MODIFY_VALUATE_TEMPLATE);
        return true;
    }
    
    /**
     * 获取患者当前状态
     * 
     * @param userId 用户ID
     */
    public final boolean getPatientStatus(int userId) {

        if (canShootRequest(RequestType.GET_PATIENT_STATUS)) {
            return false;
        }
        addRequest(RequestType.GET_PATIENT_STATUS);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // userId is the only parameter sent for the status request.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/patient_status", params,
                RequestType.GET_PATIENT_STATUS);
        return true;
    }
    
    /**
     * 获取患者自测量表列表
     * 
     * @param userId 用户ID
     * @param offset 分页
     */
    public final boolean getPatientSelfTestTopic(int userId, int offset) {

        if (canShootRequest(RequestType.GET_PATIENT_SELF_TEST_LIST)) {
            return false;
        }
        addRequest(RequestType.GET_PATIENT_SELF_TEST_LIST);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("userId", String.valueOf(userId));
        params.add("offset", String.valueOf(offset));
        // The page size here is 10, twice that of getMedicationRecordList. For example, offset 20
        // sends offset=20 and size=10.
        params.add("size", "10");
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/self_testing/get_user_test_topic", params,
                RequestType.GET_PATIENT_SELF_TEST_LIST);
        return true;
    }
    
    /**
     * 设置患者备注
     * 
     * @param userId 用户ID
     * @param name 备注姓名
     */
    public final boolean setPatientMark(int userId, String name) {

        if (canShootRequest(RequestType.SET_PATIENT_MARK)) {
            return false;
        }
        addRequest(RequestType.SET_PATIENT_MARK);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("userId", String.valueOf(userId));
        // The note name is sent as given, next to the decimal text of userId.
        params.add("name", name);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/doctor/edit_patient_notes", params,
                RequestType.SET_PATIENT_MARK);
        return true;
    }
    
    
    /**
     * 获取健康习惯
     * 
     * @param userId 用户ID
     */
    public final boolean getLivingHabitInfo(int userId) {

        if (canShootRequest(RequestType.GET_LIVIING_INFO)) {
            return false;
        }
        addRequest(RequestType.GET_LIVIING_INFO);
        
        HttpRequestClient httpRequestClient = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The request type constant is GET_LIVIING_INFO, and the listener sees that exact constant
        // for this response.
        params.put("userId", userId);
        
        
        httpRequestClient.execute(context, "http://api.example/service/rest/user/archive/health_habit_get", params,
                RequestType.GET_LIVIING_INFO);
        return true;
    }
}
