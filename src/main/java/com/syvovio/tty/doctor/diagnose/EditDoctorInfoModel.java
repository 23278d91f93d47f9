/*
 * Sends the two requests that change a doctor's portrait: a multipart upload of the image file,
 * then an update that stores the returned path in the doctor's profile. Each method records its
 * RequestType with addRequest before executing, and sends nothing while canShootRequest reports
 * that type. Results go to the inherited httpListener, which the caller sets beforehand and which
 * must call removeRequest when a response arrives.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class EditDoctorInfoModel extends RequestManager {
	private Context context;

	public EditDoctorInfoModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 上传图像
	 * 
	 * @param file
	 *            图片
	 * @return true 如果上传开始, false if cannot upload now
	 */
	public boolean upload(File file) {
	    // A null file is reported at once as a 400 failure through the listener, before any
	    // request is recorded.
	    if (file == null) {
	        if (null != httpListener) {
	            httpListener.onFailure(RequestType.UPLOAD_DOCTOR, 400, "upload file is null", null);
            }
	        return false;
        } else {
            RequestType type = RequestType.UPLOAD_DOCTOR;
            // The upload proceeds only when canShootRequest is false for UPLOAD_DOCTOR.
            if (!canShootRequest(type)) {
                try {
                    addRequest(type);
                    HttpRequestClient client = new HttpRequestClient(httpListener);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("file", file);
                    client.execute(context, "https://api.example/tty-service/rest/user/upload/doctor/portrait", requestParams, type);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Putting a missing file into the params throws; the recorded type is cleared
                    // so a later upload is not blocked, and the failure is reported as 400.
                    removeRequest(type);
                    if (null != httpListener) {
                        httpListener.onFailure(RequestType.UPLOAD_DOCTOR, 400, "upload file FileNotFoundException", null);
                    }
                }
                return true;
            }
        }
		// Reached when an upload of this type is already recorded.
		return false;
	}
	
	/**
	 * 上传头像URL
	 * @param picUrl
	 * @return 是否发出了请求
	 */
	public boolean updateHeadPicUrl(String picUrl) {
		RequestType type = RequestType.UPLOAD_HEAD_PIC_URLUPLOAD;
        if (canShootRequest(type)) {
            return false;
        }
        addRequest(type);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams requestParams = new RequestParams();
		// Identifies the doctor by the cached user id; picUrl is the storage path from the upload
		// response.
		requestParams.put("doctorId", Cache.getInstance().getUser()
				.getId());
		requestParams.put("portrait", picUrl);
		client.execute(context, "https://api.example/tty-service/rest/doctor/update_doctor_info",
				requestParams, type);
		return true;
	}
}
