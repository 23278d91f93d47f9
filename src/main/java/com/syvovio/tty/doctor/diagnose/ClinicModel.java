package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class ClinicModel extends RequestManager {

	private Context context;

	public ClinicModel(Context context) {
		this.context = context;
	}

	public boolean getDoctorAuthState() {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_DOCTOR_AUTH_STATE)) {
			addRequest(RequestType.GET_DOCTOR_AUTH_STATE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			client.execute(context, "http://service.example/tty-service/rest/doctor/get_auth_state",
					null, RequestType.GET_DOCTOR_AUTH_STATE);
			isCached = true;
		}
		return isCached;
	}
	
	public boolean updateDoctorDept(String doctorId, String deptId) {
		return updateDoctorInfo(doctorId, null, null, null, null,
				null, null, null, null, deptId, null, null, null, null, null, 
				null, null, null, null, null, null);
	}

	public boolean getDoctorInfo(int doctorId) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_DOCTOR_INFO)) {
			addRequest(RequestType.GET_DOCTOR_INFO);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("doctorId", doctorId);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/get_doctor_info",
					params, RequestType.GET_DOCTOR_INFO);
			isCached = true;
		}
		return isCached;
	}
	
	/**
	 * get assign list
	 * @param doctorId
	 * @param medicBagId
	 * @return  if the action can be executed
	 */
	public boolean getAssignList(int doctorId, int medicBagId) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_ASSIGN_DOCTOR)) {
			addRequest(RequestType.GET_ASSIGN_DOCTOR);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("doctorId", doctorId);
			params.put("medicBagId", medicBagId);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/assign/get_assign_list",
					params, RequestType.GET_ASSIGN_DOCTOR);
			isCached = true;
		}
		return isCached;
	}
	
	/**
	 * update assign list
	 * @param medicBagId
	 * @return  if the action can be executed
	 */
	public boolean setAssignList(int medicBagId, int doctorId, String assignList) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.SET_ASSIGN_DOCTOR)) {
			addRequest(RequestType.SET_ASSIGN_DOCTOR);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("medicBagId", medicBagId);
			params.put("doctorId", doctorId);
			params.put("assignList", assignList);
			client.execute(context, "http://service.example/tty-service/rest/doctor/assign/edit_assign",
					params, RequestType.SET_ASSIGN_DOCTOR);
			isCached = true;
		}
		return isCached;
	}
	
	/***
	 * get medic bag
	 * @param medicBagId
	 * @return  if the action can be executed
	 */
	public boolean getMedicBag(int medicBagId) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_MEDIC_BAG)) {
			addRequest(RequestType.GET_MEDIC_BAG);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("id", medicBagId);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/assign/get_bag_list",
					params, RequestType.GET_MEDIC_BAG);
			isCached = true;
		}
		return isCached;
	}
	
	/***
	 * handle free diagnosis
	 * @param doctorId, consultId, time, consultTotal, type
	 * @return  if the action can be executed
	 */
	public boolean handleFreeDiagnose(int doctorId, String consultId, String time, int consultTotal, String type) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.HANDLE_FREE_DIAGNOSE)) {
			addRequest(RequestType.HANDLE_FREE_DIAGNOSE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("doctorId", doctorId);
			params.put("consultId", consultId);
			params.put("time", time);
			params.put("consultTotal", consultTotal);
			params.put("type", type);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/activity/handle_free_diagnosis",
					params, RequestType.HANDLE_FREE_DIAGNOSE);
			isCached = true;
		}
		return isCached;
	}
	
	/***
	 * get free diagnosis
	 * @param doctorId
	 * @return  if the action can be executed
	 */
	public boolean getFreeDiagnose(int doctorId) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_FREE_DIAGNOSE)) {
			addRequest(RequestType.GET_FREE_DIAGNOSE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("doctorId", doctorId);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/activity/get_free_diagnosis",
					params, RequestType.GET_FREE_DIAGNOSE);
			isCached = true;
		}
		return isCached;
	}
	
	
	/**
	 * upload file(Zhiguzhenshu) to server
	 * @param file
	 * @return  if the action can be executed
	 */
	public boolean uploadZgzhImage(File file) {
		boolean isCached = false;
		if(file == null) {
			if (httpListener != null) {
				httpListener.onFailure(
						RequestType.UPLOAD_ZGZH_IMAGE, 400,
						"upload file is null", null);
			}
		} else {
			if (!canShootRequest(RequestType.UPLOAD_ZGZH_IMAGE)) {
				try {
					addRequest(RequestType.UPLOAD_ZGZH_IMAGE);
					HttpRequestClient client = new HttpRequestClient(httpListener);
					RequestParams params = new RequestParams();
					params.put("file", file);
					client.execute(context, "https://service.example/tty-service/rest/user/upload/doctor/zgrz", params,
							RequestType.UPLOAD_ZGZH_IMAGE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					removeRequest(RequestType.UPLOAD_ZGZH_IMAGE);
					if (httpListener != null) {
						httpListener.onFailure(
								RequestType.UPLOAD_ZGZH_IMAGE, 400,
								"upload file FileNotFoundException", null);
					}
				}
				isCached = true;
			}
		}
		return isCached;
	}
	
	/**
	 * upload file(personcard) to server
	 * @param file
	 * @return  if the action can be executed
	 */
	public boolean uploadPersonCard(File file) {
		boolean isCached = false;
		if(file == null) {
			if (httpListener != null) {
				httpListener.onFailure(
						RequestType.UPLOAD_PERSON_CARD, 400,
						"upload file is null", null);
			}
		} else {
			if (!canShootRequest(RequestType.UPLOAD_PERSON_CARD)) {
				try {
					addRequest(RequestType.UPLOAD_PERSON_CARD);
					HttpRequestClient client = new HttpRequestClient(httpListener);
					RequestParams params = new RequestParams();
					params.put("file", file);
					client.execute(context, "https://service.example/tty-service/rest/user/upload/doctor/zgrz", params,
							RequestType.UPLOAD_PERSON_CARD);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					removeRequest(RequestType.UPLOAD_PERSON_CARD);
					if (httpListener != null) {
						httpListener.onFailure(
								RequestType.UPLOAD_PERSON_CARD, 400,
								"upload file FileNotFoundException", null);
					}
				}
				isCached = true;
			}
		}
		return isCached;
	}
	
	/**
	 * upload file(ID card) to server
	 * @param file
	 * @return  if the action can be executed
	 */
	public boolean uploadIdCard(File file) {
		boolean isCached = false;
		if(file == null) {
			if (httpListener != null) {
				httpListener.onFailure(
						RequestType.UPLOAD_ID_CARD, 400,
						"upload file is null", null);
			}
		} else {
			if (!canShootRequest(RequestType.UPLOAD_ID_CARD)) {
				try {
					addRequest(RequestType.UPLOAD_ID_CARD);
					HttpRequestClient client = new HttpRequestClient(httpListener);
					RequestParams params = new RequestParams();
					params.put("file", file);
					client.execute(context, "https://service.example/tty-service/rest/user/upload/doctor/zgrz", params,
							RequestType.UPLOAD_ID_CARD);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					removeRequest(RequestType.UPLOAD_ID_CARD);
					if (httpListener != null) {
						httpListener.onFailure(
								RequestType.UPLOAD_ID_CARD, 400,
								"upload file FileNotFoundException", null);
					}
				}
				isCached = true;
			}
		}
		return isCached;
	}
	
	
	/**
	 * open/close doctor's consult with pic and text
	 * @param doctorId
	 * @return  if the action can be executed
	 */
	public boolean openUpConsultPicText(String doctorId, String twzxFlag, int twzxPrice) {
		return updateDoctorInfo(doctorId, null, null, null, null,
				null, null, null, null, null, null, twzxFlag, twzxPrice, null,
				null, null, null, null, null, null, null);
	}
	
	/**
	 * open/close doctor's consult by phone
	 * @param doctorId
	 * @return  if the action can be executed
	 */
	public boolean openUpConsultPhone(String doctorId, String dhzxFlag, int dhzxPrice, String consultPeroid) {
		return updateDoctorInfo(doctorId, null, null, null, null,
				null, null, null, null, null, null, null, null, dhzxFlag, dhzxPrice,
				consultPeroid, null, null, null, null, null);
	}
	
	/**
	 * open/close doctor's consult by video
	 * @param doctorId
	 * @return  if the action can be executed
	 */
	public boolean openVideoConsult(String doctorId, Integer spzxFlag, Integer spzxPrice, String spzxPeriod) {
		return updateDoctorInfo(doctorId, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null,
				null, spzxFlag, spzxPrice, spzxPeriod);
	}
	
	/***
	 * update doctor info with the given params
	 * @param doctorId
	 * @param params  the fields to update
	 * @return  if the action can be executed
	 */
	public boolean updateDoctorInfo(int doctorId, RequestParams params) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.UPDATE_DOCTOR_INFO)) {
			addRequest(RequestType.UPDATE_DOCTOR_INFO);
			HttpRequestClient client = new HttpRequestClient(
					httpListener);
			params.put("doctorId", doctorId);

			client.execute(context, "http://service.example/tty-service/rest/doctor/update_doctor_info", params,
					RequestType.UPDATE_DOCTOR_INFO);
			isCached = true;
		}
		return isCached;
	}
	
	/***
	 * doctor certification
	 * @param doctorId
	 * @param params  the certification data
	 * @return  if the action can be executed
	 */
	public boolean certification(int doctorId, RequestParams params) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.DOCTOR_CERTIFICATION)) {
			addRequest(RequestType.DOCTOR_CERTIFICATION);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			params.put("doctorId", doctorId);
			
			client.execute(context, "https://service.example/tty-service/rest/doctor/auth",
					params, RequestType.DOCTOR_CERTIFICATION);
			isCached = true;
		}
		return isCached;
	}

	public boolean updateDoctorStatus(int doctorId, String status) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.UPDATE_DOCTOR_INFO)) {
			addRequest(RequestType.UPDATE_DOCTOR_INFO);
			HttpRequestClient client = new HttpRequestClient(
					httpListener);
			RequestParams params = new RequestParams();
			params.put("doctorId", doctorId);
			params.add("status", status);

			client.execute(context, "http://service.example/tty-service/rest/doctor/update_doctor_info",
					params, RequestType.UPDATE_DOCTOR_INFO);
			isCached = true;
		}
		return isCached;
	}
	
	/***
	 * update doctor info
	 * @param doctorId
	 * @param portrait  on avatar
	 * @param rank  job
	 * @param intro introduction
	 * @param major major
	 * @param zgzh certification numbers
	 * @param zgzhExpired  certification expired time
	 * @param skills  skill for diagnosis
	 * @param hospitalId hospital
	 * @param deptId department
	 * @param zgzhImage  certification image
	 * @param twzxFlag open/close text and picture conversation
	 * @param twzxPrice price of the text and picture consult
	 * @param dhzxFlag whether open / close the phone consultation
	 * @param dhzxPrice price of the phone consult
	 * @param consultPeroid phone consulting time interval
	 * @return  if the action can be executed
	 */
	public boolean updateDoctorInfo(String doctorId, String portrait,
			String rank, String intro, String major, String zgzh,
			String zgzhExpired, String skills, String hospitalId,
			String deptId, String zgzhImage, String twzxFlag,
			Integer twzxPrice, String dhzxFlag,
			Integer dhzxPrice, String consultPeroid, String zgStatus,
			String identity, Integer spzxFlag, Integer spzxPrice,
			String spzxPeriod) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.UPDATE_DOCTOR_INFO)) {
			addRequest(RequestType.UPDATE_DOCTOR_INFO);
			HttpRequestClient client = new HttpRequestClient(
					httpListener);
			RequestParams params = new RequestParams();
			params.add("doctorId", doctorId);
			params.add("portrait", portrait);
			params.add("rank", rank);
			params.add("intro", intro);
			params.add("major", major);
			params.add("zgzh", zgzh);
			params.add("zgzhExpired", zgzhExpired);
			params.add("skills", skills);
			params.add("hospitalId", hospitalId);
			params.add("deptId", deptId);
			params.add("zgzhImage", zgzhImage);
			params.add("twzxFlag", twzxFlag);
			params.put("twzxPrice", twzxPrice);
			params.add("dhzxFlag", dhzxFlag);
			params.put("dhzxPrice", dhzxPrice);
			params.add("consultPeroid", consultPeroid);
			params.add("zgStatus", zgStatus);
			params.add("identity", identity);
			params.put("spzxFlag", spzxFlag);
			params.put("spzxPrice", spzxPrice);
			params.put("spzxPeriod", spzxPeriod);

			client.execute(context, "http://service.example/tty-service/rest/doctor/update_doctor_info",
					params, RequestType.UPDATE_DOCTOR_INFO);
			isCached = true;
		}
		return isCached;
	}
	
	/**
	 * get dialogue reTemplate
	 * @return  if the action can be executed
	 */
	public boolean getReplyTemplate() {
		boolean isCached = false;
		if (!canShootRequest(RequestType.GET_REPLY_TEMPLATE)) {
			addRequest(RequestType.GET_REPLY_TEMPLATE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			if (Cache.getInstance()!=null && Cache.getInstance().getUser()!=null) {
				params.put("docId", Cache.getInstance().getUser().getId());
			}
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/get_reply_template",params, RequestType.GET_REPLY_TEMPLATE);
			isCached = true;
		}
		return isCached;
	}
	
	/**
	 * delete dialogue reTemplate
	 * @return  if the action can be executed
	 */
	public boolean deleteReplyTemplate(int id) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.DELETE_REPLY_TEMPLATE)) {
			addRequest(RequestType.DELETE_REPLY_TEMPLATE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("id", id);
			
			client.execute(context, "http://service.example/tty-service/rest/doctor/del_reply_template",params, RequestType.DELETE_REPLY_TEMPLATE);
			isCached = true;
		}
		return isCached;
	}
	
	
	/**
	 * add dialogue reTemplate
	 * @return  if the action can be executed
	 */
	public boolean addReplyTemplate(String content) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.REPLY_TEMPLATE)) {
			addRequest(RequestType.REPLY_TEMPLATE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("docId", Cache.getInstance().getUser().getId());
			params.put("content", content);
			client.execute(context, "http://service.example/tty-service/rest/doctor/add_reply_template",params, RequestType.REPLY_TEMPLATE);
			isCached = true;
		}
		return isCached;
	}
	
	/**
	 * update dialogue reTemplate
	 * @return  if the action can be executed
	 */
	public boolean updateReplyTemplate(int id, String content) {
		boolean isCached = false;
		if (!canShootRequest(RequestType.REPLY_TEMPLATE)) {
			addRequest(RequestType.REPLY_TEMPLATE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("content", content);
			client.execute(context, "http://service.example/tty-service/rest/doctor/update_reply_template",params, RequestType.REPLY_TEMPLATE);
			isCached = true;
		}
		return isCached;
	}
}
