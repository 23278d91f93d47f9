/*
 * Stores the user's login preferences and sends the doctor-account requests to the server. The
 * preference methods read and write four PreferenceUtils keys: name, password, and the
 * remember-password and auto-login flags. Each request method follows one pattern. If
 * canShootRequest returns true for its RequestType, it returns false without sending. Otherwise it
 * records the type with addRequest, builds RequestParams, runs a new HttpRequestClient bound to
 * the inherited httpListener, and returns true. Replies reach that listener tagged with the same
 * type, and ValidateCodeActivity clears the type with removeRequest when it handles them.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;

public class UserModel extends RequestManager {
	
	/**
	 * Used for every HttpRequestClient.execute call; getVersionInfo also uses it for the version
	 * name and package name.
	 */
	private Context context;
	
	public UserModel(Context context) {
		this.context = context;
	}
	
	/**
	 * Both flags read false when they were never written or after clearLocalData.
	 */
	public boolean isRememberPwd() {
		return PreferenceUtils.getBoolean("PREFERENCE_USER_REMEMBER_PASSWORD", false);
	}
	
	public boolean isAutoLogin() {
		return PreferenceUtils.getBoolean("PREFERENCE_USER_AUTO_LOGIN", false);
	}
	
	/**
	 * Saving the credentials also sets the remember-password flag, so isRememberPwd returns true
	 * afterwards; the auto-login flag is left unchanged.
	 */
	public void saveNamePwd(String username, String password) {
		PreferenceUtils.putString(
				"PREFERENCE_USER_NAME", 
				username);
		PreferenceUtils.putString(
				"PREFERENCE_USER_PASSWORD", 
				password);
		PreferenceUtils.putBoolean(
				"PREFERENCE_USER_REMEMBER_PASSWORD", true);
	}

	/**
	 * Stores the name and password through saveNamePwd first, so turning on auto login always
	 * turns on remember-password too, matching the rule in LoginCheckBoxListener.
	 */
	public void saveAutoLogin(String username, String password) {
		saveNamePwd(username, password);
		PreferenceUtils.putBoolean(
				"PREFERENCE_USER_AUTO_LOGIN", true);
	}
	
	/**
	 * This getter and getSavePwd return the given default rather than null when nothing is stored.
	 */
	public String getSaveName() {
		return PreferenceUtils.getString(
				"PREFERENCE_USER_NAME", "");
	}
	
	public String getSavePwd() {
		return PreferenceUtils.getString(
				"PREFERENCE_USER_PASSWORD", "");
	}
	
	/**
	 * Removes all four keys, so afterwards both flags read false and both getters return their
	 * defaults.
	 */
	public void clearLocalData() {
		PreferenceUtils.remove("PREFERENCE_USER_NAME");
		PreferenceUtils.remove("PREFERENCE_USER_PASSWORD");
		PreferenceUtils.remove("PREFERENCE_USER_REMEMBER_PASSWORD");
		PreferenceUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
	}
	
	/**
	 * Sends the phone, password, app version and the three terminal fields to the login endpoint.
	 */
	public boolean login(String username, String password, String version, String manuID, 
			String terType, String softVer, String baiduChannelId) {
		// The same guard starts every request method: a true result for this type means nothing is
		// sent and the caller gets false.
		if (canShootRequest(RequestType.LOGIN)) {
			return false;
		}
		
		// The type is recorded before execute runs, and this record is what the guard checks on
		// the next call.
		addRequest(RequestType.LOGIN);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("phone", username);
		params.add("password", password);
		params.add("version", version);
		params.add("termFactory", manuID);
		params.add("termType", terType);
		params.add("termVersion", softVer);
		// The channel id is added only when one is given, and os is then sent as the number 3, the
		// same as in updateFeedBack.
		if (null != baiduChannelId) {
			params.put("baiduChannelId", baiduChannelId);
			params.put("os", 3);
		}
		client.execute(context, "https://api.example/tty-service/rest/doctor/login", 
				params, RequestType.LOGIN);
		
		return true;
	}
	
	/**
	 * Sends only the password field to check_pwd.
	 */
	public boolean checkPwd(String pwd) {
		if (canShootRequest(RequestType.CHECK_PWD)) {
			return false;
		}
		
		addRequest(RequestType.CHECK_PWD);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("password", pwd);
		client.execute(context, "https://api.example/tty-service/rest/doctor/check_pwd", 
				params, RequestType.CHECK_PWD);
		
		return true;
	}
	
	public boolean updateLoginName(Integer uid, String oldName, String newName, String pwd) {
		if (canShootRequest(RequestType.UPDATE_LOGIN_NAME)) {
			return false;
		}
		
		addRequest(RequestType.UPDATE_LOGIN_NAME);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("did", uid);
		params.put("phone", oldName);
		params.put("password", newName);
		params.put("validateCode", pwd);
		client.execute(context, "https://api.example/tty-service/rest/doctor/update_login", 
				params, RequestType.UPDATE_LOGIN_NAME);
		
		return true;
	}
	
	/**
	 * Sends no parameters; the reply arrives on httpListener tagged LOGOUT.
	 */
	public boolean logout() {
		if (canShootRequest(RequestType.LOGOUT)) {
			return false;
		}
		
		addRequest(RequestType.LOGOUT);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		client.execute(context, "http://api.example/tty-service/rest/doctor/logout", 
				null, RequestType.LOGOUT);
		
		return true;
	}
	
	/**
	 * ValidateCodeActivity calls this with the phone and validate type from its intent; the reply
	 * comes back tagged CHECK_VALIDATE_CODE.
	 */
	public boolean inputCode(String phone, String type, String code) {
		if (canShootRequest(RequestType.CHECK_VALIDATE_CODE)) {
			return false;
		}
		
		addRequest(RequestType.CHECK_VALIDATE_CODE);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("validateType", type);
		params.add("validateCode", code);
		client.execute(context, "http://api.example/tty-service/rest/doctor/check_validate_code", 
				params, RequestType.CHECK_VALIDATE_CODE);
		
		return true;
	}
	
	/**
	 * Asks the server to issue a code for this phone and type. ValidateCodeActivity calls it when
	 * the resend countdown has reached zero, and the reply is tagged GET_VALIDATE_TYPE.
	 */
	public boolean getValidateCode(String phone, String type) {
		if (canShootRequest(RequestType.GET_VALIDATE_TYPE)) {
			return false;
		}
		
		addRequest(RequestType.GET_VALIDATE_TYPE);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("validateType", type);
		client.execute(context, "http://api.example/tty-service/rest/doctor/get_validate_code", 
				params, RequestType.GET_VALIDATE_TYPE);
		
		return true;
	}
	
	/**
	 * Sends both password entries, so the server receives the confirmation as well.
	 */
	public boolean register(String phone, String pwd, String repwd) {
		if (canShootRequest(RequestType.INPUT_PASSWORD_REGISTER)) {
			return false;
		}
		
		addRequest(RequestType.INPUT_PASSWORD_REGISTER);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("password", pwd);
		params.add("repassword", repwd);
		client.execute(context, "https://api.example/tty-service/rest/doctor/register", 
				params, RequestType.INPUT_PASSWORD_REGISTER);
		
		return true;
	}
	
	/**
	 * Sends the phone, the validate code and the new password together in one request.
	 */
	public boolean resetPassword(String phone, String code, String pwd) {
		if (canShootRequest(RequestType.RESET_PASSWORD)) {
			return false;
		}
		
		addRequest(RequestType.RESET_PASSWORD);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		params.add("validateCode", code);
		params.add("password", pwd);
		client.execute(context, "https://api.example/tty-service/rest/doctor/reset_password", 
				params, RequestType.RESET_PASSWORD);
		
		return true;
	}
	
	/**
	 * id and sex are added with put as numbers and the text fields with add; the birthday value
	 * goes under the key brithday.
	 */
	public boolean savePersonalInfo(int id, String name, String credNumber, int sex, 
			String mobile, String email, String birthday, String nation) {
		if (canShootRequest(RequestType.SAVE_INFO)) {
			return false;
		}
		
		addRequest(RequestType.SAVE_INFO);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("doctorId", id);
		params.add("name", name);
		params.add("identity", credNumber);
		params.put("gender", sex);
		params.add("mobile", mobile);
		params.add("email", email);
		params.add("brithday", birthday);
		params.add("nationality", nation);
		client.execute(context, "http://api.example/tty-service/rest/doctor/update_person_info", 
				params, RequestType.SAVE_INFO);
		
		return true;
	}
	
	/**
	 * Fetches the profile for the doctor id; the reply is tagged GET_INFO.
	 */
	public boolean getPersonalInfo(int id) {
		if (canShootRequest(RequestType.GET_INFO)) {
			return false;
		}
		
		addRequest(RequestType.GET_INFO);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("doctorId", id);
		client.execute(context, "http://api.example/tty-service/rest/doctor/get_doctor_info", 
				params, RequestType.GET_INFO);
		
		return true;
	}
	
	/**
	 * Builds its parameters itself: the installed version name from AppInfoUtil, the fixed os
	 * value android, and this app's package name.
	 */
	public boolean getVersionInfo() {
		if (canShootRequest(RequestType.GET_APK_VERSION_INFO)) {
			return false;
		}

		addRequest(RequestType.GET_APK_VERSION_INFO);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("version", AppInfoUtil.getVersionName(context));
		params.put("os", "android");
		params.put("pkg", context.getPackageName());
		client.execute(context, "http://api.example/tty-service/rest/common/app/upgrade", 
				params, RequestType.GET_APK_VERSION_INFO);

		return true;
	}
	
	/**
	 * The user id is read from Cache's current user at call time, and os is sent as the number 3,
	 * the same as in login.
	 */
	public boolean updateFeedBack(String version, String manuID, String terType, 
			String softVer, String content) {
		if (canShootRequest(RequestType.FEED_BACK)) {
			return false;
		}
		
		addRequest(RequestType.FEED_BACK);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("userId", Cache.getInstance().getUser().getId());
		params.put("version", version);
		params.put("termFactory", manuID);
		params.put("termType", terType);
		params.put("termVersion", softVer);
		params.put("os", 3);
		params.put("content", content);
		client.execute(context, "http://api.example/tty-service/rest/doctor/feedback", 
				params, RequestType.FEED_BACK);
		
		return true;
	}

	/**
	 * Requests the agreement of type doctor_register, the only agreement type this class asks for.
	 */
	public boolean getAgreement() {
		if (canShootRequest(RequestType.GET_AGREEMENT)) {
			return false;
		}

		addRequest(RequestType.GET_AGREEMENT);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("type", "doctor_register");
		client.execute(context, "http://api.example/tty-service/rest/common/get_agreement",
				params, RequestType.GET_AGREEMENT);

		return true;
	}
}
