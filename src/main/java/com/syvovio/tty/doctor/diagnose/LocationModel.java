/*
 * Sends the province-list and city-list HTTP requests for LocationActivity, tagging each with its
 * RequestType. Each method sends only when canShootRequest returns false for its type, records the
 * type with addRequest and returns true; otherwise it returns false and nothing is sent.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class LocationModel extends RequestManager {
	
	private Context context;
    
    public LocationModel(Context context) {
        this.context = context;
    }
    
    /**
     * <pre>
     * 获取省份列表
     * </pre>
     * 
     * @return true:请求发送成功,false:请求发送失败
     */
    public boolean getProvices() {
        if (!canShootRequest(RequestType.GET_PROVINCE)) {
            addRequest(RequestType.GET_PROVINCE);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            // No parameters are sent, so the whole province list is requested.
            client.execute(context, "http://api.example/app-service/rest/common/area/province", null,
                    RequestType.GET_PROVINCE);
            return true;
        }
        return false;
    }
    
    /**
     * <pre>
     * 获取城市列表
     * </pre>
     * 
     * @param provinceCode
     *            省份编码
     * @return true:请求发送成功,false:请求发送失败
     */
    public boolean getCities(String provinceCode) {
        if (!canShootRequest(RequestType.GET_CITY)) {
            addRequest(RequestType.GET_CITY);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            // Filters the cities by the code passed in.
            params.put("provinceCode", provinceCode);
            client.execute(context, "http://api.example/app-service/rest/common/area/city", params,
                    RequestType.GET_CITY);
            return true;
        }
        return false;
    }
}
