/*
 * Maps numeric call-failure codes from the call SDK to string resource ids for display, with a
 * generic failure string for any code missing from the table. The table is filled once in the
 * static initializer and is only read after that.
 */
package com.syvovio.tty.doctor.video;

import android.util.SparseIntArray;

import com.syvovio.tty.doctor.R;

/**
 * 呼叫失败原因集合
 */
public final class CallFailReasons {

	private final static SparseIntArray reasonMap = new SparseIntArray();

	static {

		reasonMap.put(175603,
				R.string.ec_voip_calling_refuse);
		reasonMap.put(175404,
				R.string.ec_voip_calling_notfound);
		reasonMap.put(175408,
				R.string.ec_voip_calling_timeout);
		reasonMap.put(175409,
				R.string.ec_voip_calling_no_answer);
		reasonMap.put(175486,
				R.string.ec_voip_calling_busy);
		reasonMap.put(175488,
				R.string.ec_voip_call_error);

		reasonMap.put(175700,
				R.string.ec_voip_call_fail_connection_failed_auth);
		reasonMap.put(175702,
				R.string.ec_voip_call_fail_not_find_appid);
		reasonMap.put(175704,
				R.string.ec_voip_call_fail_not_online_only_call);
		reasonMap.put(175705,
				R.string.ec_voip_call_auth_failed);
		reasonMap.put(175707,
				R.string.ec_meeting_not_exist);
		reasonMap.put(175708,
				R.string.ec_meeting_pass_error);
		reasonMap.put(175710,
				R.string.ec_voip_call_fail_no_pay_account);
	}

	/**
	 * 根据错误码转换成相关的字符串的识别码
	 * 
	 * @param reason
	 */
	public static int getCallFailReason(int reason) {

		// SparseIntArray.get returns 0 for a missing key, so indexOfKey is checked first; an
		// unlisted code such as 175000 falls through to the generic ec_voip_call_fail string.
		if (reasonMap != null && reasonMap.indexOfKey(reason) >= 0) {
			return reasonMap.get(reason);
		}

		return R.string.ec_voip_call_fail;
	}

}
