/*
 * Builds and sends the paged doctor-comment request, tagged GET_USER_COMMENT for the listener. It
 * sends only when canShootRequest returns false for that type, records the type with addRequest,
 * and returns whether a request went out.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class PatientCommentModel extends RequestManager {
	
	/** Activity实例 */
    private Context context;
    
    public PatientCommentModel(Context context) {
        this.context = context;
    }

	/**
	 * 
	 * <pre>
	 * 获取用户评论列表
	 * </pre>
	 * 
	 * @param doctorId
	 * @param page
	 * @return true:请求发送成功,false:请求发送失败
	 */
    public boolean getUserComment(int doctorId, int page) {
        if (!canShootRequest(RequestType.GET_USER_COMMENT)) {
            addRequest(RequestType.GET_USER_COMMENT);
            HttpRequestClient request = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            params.put("doctorId", doctorId);
            params.put("page", page);
            // 每页20条
            params.put("size", 20);
            request.execute(context, "http://api.example/app-service/rest/user/comment/get_doctor_comment_list",
                    params, RequestType.GET_USER_COMMENT);
        	return true;
        }
    	return false;
    }
    
}
