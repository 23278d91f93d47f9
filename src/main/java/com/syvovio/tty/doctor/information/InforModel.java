/*
 * Builds the two feed requests that InforFragment uses: the recommendation list and one page of
 * the article list. Each is sent through a new HttpRequestClient that reports to the stored
 * httpListener.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class InforModel extends RequestManager{
	
	private Context context;
	
	public InforModel(Context context){
		this.context = context;
	}
	
	/**
	 * Returns false without sending anything when canShootRequest reports true for the type;
	 * otherwise it registers the type, sends the request with no parameters, and returns true.
	 */
	public boolean getRecommendList(RequestType type){
		if (canShootRequest(type)){
			return false;
		}
		addRequest(type);
		
		HttpRequestClient client = new HttpRequestClient(httpListener);
		
		RequestParams params = new RequestParams();
		
		client.execute(context, "http://app.example/tty-service/rest/doctor/medicinfo/recommend", params, type);
		
		return true;
	}
	
	public boolean getInforList(RequestType type, int id, int offset){
		if (canShootRequest(type)){
			return false;
		}
		addRequest(type);
		
		HttpRequestClient client = new HttpRequestClient(httpListener);
		
		RequestParams params = new RequestParams();
		// The tab id is sent as tagId. Each page asks for 20 rows, and the fragment advances by
		// the number of rows actually returned.
		params.put("tagId", id);
		params.put("offset", offset);
		params.put("size", 20);
		
		client.execute(context, "http://app.example/tty-service/rest/doctor/medicinfo/list", params, type);
		
		return true;
	}

}
