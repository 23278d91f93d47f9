/*
 * Client for the medication advice endpoints: each public method builds form parameters and sends
 * one request through a new HttpRequestClient, and replies reach the HttpListener given to the
 * constructor, tagged with the request's RequestType. Before sending, each method asks
 * canShootRequest about its type; if that returns true the method sends nothing and returns false,
 * otherwise it records the type with addRequest, sends, and returns true. The boolean therefore
 * only says whether a request went out, and the data itself arrives later through the listener.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public final class MedicationApi extends RequestManager {

	private Context context;
	
	/**
	 * Sent as the page size by getMedicationDetail and public so callers can read it.
	 */
	public final int pageSize = 6;
    /**
     * Sent as size by getMedicationAdviceList, so each advice list call asks for one entry.
     */
    private final int initialPage = 1;
    
	public MedicationApi(Context context, HttpListener httpListener) {
		this.context = context;
		setHttpListener(httpListener);
	}

    /**
     * 获取近月用药记录
     */
	public final boolean getMounthDrugRecord(int userId) {
		boolean result = false;
		// A true answer blocks this type for now: nothing is registered or sent.
		if (canShootRequest(RequestType.GET_LASTMOUNTH_DRUGRECORD)) {
			return false;
		}
		// The type is registered before the request is sent.
		addRequest(RequestType.GET_LASTMOUNTH_DRUGRECORD);
		// A fresh client per call, built around the httpListener set through setHttpListener in
		// the constructor.
		HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String url = "http://health-api.example/api-service/rest/doctor/drug_advice/month_drug_recod";
		httpRequest.execute(context, url, params,
				RequestType.GET_LASTMOUNTH_DRUGRECORD);
		result = true;
		return result;
	}

    /**
     * 获取用药记录
     */
    public final boolean getMedicationDetail(int userId, int offset) {
        boolean result;

        if (canShootRequest(RequestType.GET_DRUGRECORD_DETAIL)) {
            result = false;
        } else {
            addRequest(RequestType.GET_DRUGRECORD_DETAIL);
            HttpRequestClient httpRequest = new HttpRequestClient(httpListener);

            RequestParams params = new RequestParams();
            params.put("userId", userId);
            // offset and size together select which slice of records comes back.
            params.put("offset", offset);
            params.put("size", pageSize);

            String url = "http://health-api.example/api-service/rest/doctor/drug_advice/drug_record_detail";
            httpRequest.execute(context, url, params, RequestType.GET_DRUGRECORD_DETAIL);
            result = true;
        }

        return result;
    }

    /**
     * 获取医生用药列表
     * @param userId 患者ID
     */
    public final boolean getMedicationAdviceList(int userId, int offset) {
        // Starts true because only the blocked branch changes it.
        boolean result = true;

        if (canShootRequest(RequestType.GET_DRUG_ADVICE_LIST)) {
            result = false;
        } else {
            addRequest(RequestType.GET_DRUG_ADVICE_LIST);

            HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("offset", offset);
            // 每页数量
            params.put("size", initialPage);

            String url = "http://health-api.example/api-service/rest/doctor/drug_advice/drug_advice_list";
            httpRequest.execute(context, url, params, RequestType.GET_DRUG_ADVICE_LIST);
        }

        return result;
    }

    /**
     * 获取用药记录处理意见(已完成)
     */
    public final boolean getDoneMedicationAdviceInfo(int applyId) {
        boolean result = false;
        if (canShootRequest(RequestType.GET_DONEMEDICATION_ADVICE)) {
            result = false;
        } else {
            addRequest(RequestType.GET_DONEMEDICATION_ADVICE);

            HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            // Only the application id is sent to look up its handled advice.
            params.put("applyId", applyId);

            String url = "http://health-api.example/api-service/rest/doctor/drug_advice/get_deal_advice";
            httpRequest.execute(context, url, params, RequestType.GET_DONEMEDICATION_ADVICE);
            result = true;
        }

        return result;
    }

    /*
     * 查询药品一级二级分类列表
     */
	public final boolean getMedicationOneTwo(RequestType requestType) {
		boolean result = false;
		// The requestType argument is not consulted; the fixed GET_MEDICATION_ONE_TWO type drives
		// the check, the registration and the reply tag, and no parameters are sent.
		if (canShootRequest(RequestType.GET_MEDICATION_ONE_TWO)) {
			result = false;
		} else {
			addRequest(RequestType.GET_MEDICATION_ONE_TWO);

			HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();

			String url = "http://health-api.example/api-service/rest/user/drug/get_drug_list_first_two";
			httpRequest.execute(context, url, params, RequestType.GET_MEDICATION_ONE_TWO);
			result = true;
		}

		return result;
	}

    /**
     * 查询药品三级分类列表
     * @param two_id 药品二级分类编号
     */
	public final boolean getMedicationThree(RequestType requestType, int two_id) {
		boolean result = false;
		// Here the caller's type drives the check and the reply tag, so callers passing different
		// types are gated separately and their replies can be told apart.
		if (canShootRequest(requestType)) {
			result = false;
		} else {
			addRequest(requestType);
			HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("twoId", two_id);
			String url = "http://health-api.example/api-service/rest/user/drug/get_drug_list_third";
			httpRequest.execute(context, url, params, requestType);
			result = true;
		}

		return result;
	}

    /**
     * 提交用药建议
     * @param userId 患者ID
     * @param doctorId 医生ID
     * @param medicationAdvice 用药建议
     */
	public final boolean saveMedicationRecord(int userId, int doctorId,
			String medicationAdvice, int applyId) {
		boolean result = false;
		if (canShootRequest(RequestType.UP_MEDICATION_ADVICE)) {
			result = false;
		} else {
			addRequest(RequestType.UP_MEDICATION_ADVICE);

			HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("doctorId", doctorId);
			params.put("drugAdvice", medicationAdvice);
			// Both -1 and 0 mean no application, so applyId is left out then, e.g. 0 sends only
			// userId, doctorId and drugAdvice.
			if (applyId != -1 && applyId != 0) {
				params.put("applyId", applyId);
			}
			String url = "http://health-api.example/api-service/rest/doctor/drug_advice/add_drug_advice";
			httpRequest.execute(context, url, params,
					RequestType.UP_MEDICATION_ADVICE);
			result = true;
		}

		return result;
    }

    /**
     * 搜索药品列表
     * @param requestType 请求类型
     * @param name 药品名
     */
    public final boolean getMedicationSearch(RequestType requestType, String name) {
        boolean result = false;
        if (canShootRequest(requestType)) {
            result = false;
        } else {
            addRequest(requestType);

            HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            // The name is sent as given; as in getMedicationThree, the caller's type tags the
            // reply.
            params.put("name", name);

            String url = "http://health-api.example/api-service/rest/user/drug/search_drug_list";
            httpRequest.execute(context, url, params, requestType);
            result = true;
        }

        return result;
    }

    /**
     * 获取用药建议模版
     */
	public final boolean getMedicationSuggestTemplate() {
		boolean result = false;
		if (canShootRequest(RequestType.GET_MEDICATION_TEMPLATE_LIST)) {
			result = false;
		} else {
			addRequest(RequestType.GET_MEDICATION_TEMPLATE_LIST);

			HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
			// The template list request carries no parameters.
			RequestParams params = new RequestParams();

			String url = "http://health-api.example/api-service/rest/doctor/drug_advice/get_advice_template";
			httpRequest.execute(context, url, params,
					RequestType.GET_MEDICATION_TEMPLATE_LIST);
			result = true;
		}

		return result;
    }

    /**
     * 保存用药建议模版
     * @param templateJson 模板json
     */
    public final boolean saveMedicationSuggestTemplate(String templateJson) {
        boolean result = false;
        if (canShootRequest(RequestType.SET_SAVE_MEDICATION_TEMPLATE)) {
            result = false;
        } else {
            addRequest(RequestType.SET_SAVE_MEDICATION_TEMPLATE);

            HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            // The whole template goes as one JSON string built by the caller.
            params.put("templateJson", templateJson);

            String url = "http://health-api.example/api-service/rest/doctor/drug_advice/save_advice_template";
            httpRequest.execute(context, url, params,
                    RequestType.SET_SAVE_MEDICATION_TEMPLATE);
            result = true;
        }

        return result;
    }

    /**
     * Marks a yellow warning as read; the applyId argument is sent under the key recordId.
     */
    public final boolean setYellowWarmingRead(int applyId) {
		boolean result = false;
		if (canShootRequest(RequestType.SET_YELLOW_WARNING_READ)) {
			result = false;
		} else {
			addRequest(RequestType.SET_YELLOW_WARNING_READ);

			HttpRequestClient httpRequest = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("recordId", applyId);

			String url = "http://health-api.example/api-service/rest/doctor/consult/read_yellow_warning";
			httpRequest.execute(context, url, params,
					RequestType.SET_YELLOW_WARNING_READ);
			result = true;
		}

		return result;
    }
}
