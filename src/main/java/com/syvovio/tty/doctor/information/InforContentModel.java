/*
 * Sends the article-detail request for InforContentActivity.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class InforContentModel extends RequestManager{
	
	private Context context;
	
	public InforContentModel(Context context){
		this.context = context;
	}
	
	/**
	 * Returns false without sending anything when canShootRequest reports true for this type.
	 * Otherwise it registers the type with addRequest, posts the id to the detail endpoint through
	 * a client wired to the stored httpListener, and returns true. The caller's callbacks call
	 * removeRequest for the type.
	 */
	public boolean getInforContent(RequestType type, int id){
		if (canShootRequest(type)){
			return false;
		}
		addRequest(type);
		
		HttpRequestClient client = new HttpRequestClient(httpListener);
		
		RequestParams params = new RequestParams();
		params.put("id", id);
		
		client.execute(context, "http://app.example/tty-service/rest/doctor/medicinfo/detail", params, type);
		
		return true;
	}

}
