/*
 * Lets the user pick a hospital from a list loaded over HTTP, optionally narrowed to a city chosen
 * in LocationActivity. onActivityResult stores the chosen province and city codes. onResume then
 * reloads the list, with those codes when both are set and with no parameters otherwise; Android
 * runs onActivityResult before onResume when returning from a picked result. HospitalModel sends
 * the requests and reports back to onSuccess and onFailure, which clear the pending request type
 * and the loading dialog before acting. A successful UPDATE_DOCTOR_INFO reply returns
 * selectedHospital to the caller under the extra "hospital_name" and closes the screen.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * <pre>
 * 该类用来显示医院列表
 * </pre>
 */
public class HospitalActivity extends UserBaseActivity {

	private TextView cityTitle;
	private XListView hospitalList;
	private HospitalAdapter hospitalAdapter;
	
	/**
	 * Package-visible, as is selectedHospital below, so other classes in this package can reach
	 * them; nothing in this class assigns selectedHospital.
	 */
	HospitalModel hospitalModel;
	private String provinceCode;
	private String cityCode;
	Hospital selectedHospital;
	
	/**
	 * Format string read from R.string.choosen_location in onCreate and filled with the city name
	 * on the title once a city is picked.
	 */
	private String locationFormat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_activity);
		locationFormat = getString(R.string.choosen_location);
		setTitle(R.string.choose_hospital);
		hospitalList = (XListView) findViewById(R.id.hospital_list);
		hospitalList.setEmptyView(findViewById(R.id.empty_list_view));
		// Paging and pull-to-refresh are both off, so the list shows whatever a single response
		// returns.
		hospitalList.setPullLoadEnable(false);
		hospitalList.setPullRefreshEnable(false);

		cityTitle = (TextView) findViewById(R.id.city_title);
		cityTitle.setOnClickListener(this);
		hospitalAdapter = new HospitalAdapter(this, null, R.layout.list_item_hospital);
		hospitalList.setAdapter(hospitalAdapter);
		hospitalList.setOnItemClickListener(new HospitalItemClickListener(this));
		hospitalModel = new HospitalModel(this);
		hospitalModel.setHttpListener(this);
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.city_title:
            	// 切换城市
                Intent intent = new Intent(this, LocationActivity.class);
		    	// The same request code is checked in onActivityResult, which ignores replies with
		    	// any other code.
		    	startActivityForResult(intent, 0x1105);
			break;
		default:
			break;
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result keeps the earlier codes and title unchanged.
        if (resultCode != RESULT_OK || data == null) {
        	return;
        }
    	if (0x1105 == requestCode) {
    		provinceCode = data.getStringExtra("extra_province_code");
    		cityCode = data.getStringExtra("extra_city_code");
    		String cityName = data.getStringExtra("extra_city_name");
    		cityTitle.setText(String.format(locationFormat, cityName));
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

		showLoadingDialog(R.string.acquiring_hospitals);
		// Both codes must be non-empty to filter; if only one is set, the unfiltered list is
		// requested with null params.
		boolean hasCode = !TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode);
		if (!hasCode) {
			hospitalModel.getHospitals(null);
    	} else {
            // 加载医院列表
    		RequestParams params = new RequestParams("cityCode",
    				cityCode);
    		params.put("provinceCode", provinceCode);
    		hospitalModel.getHospitals(params);
    	}
    }
	
    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
    	super.onSuccess(type, statusCode, content);
    	// Clears the pending type first, so HospitalModel will send this request type again later.
    	hospitalModel.removeRequest(type);
    	dismissLoadingDialog();
        if (isSuccess(statusCode, content)) {
            switch (type) {
            case GET_HOSPITAL_INFO:
            	// Reads the "data" array of the response body into Hospital objects and replaces
            	// the adapter contents.
            	List<Hospital> hospitals = JsonUtils.toList(content, "data", Hospital.class);
            	hospitalAdapter.setData(hospitals);
                break;
            case UPDATE_DOCTOR_INFO:
            	Intent intent = new Intent();
            	intent.putExtra("hospital_name", selectedHospital);
            	setResult(RESULT_OK, intent);
            	finish();
            	break;
            default:
                break;
            }
        } else {
    	    try {
				// If parseMessage throws on a body it cannot read, the stack trace is printed and
				// no toast appears.
				showToast(parseMessage(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content,
            Throwable error) {
        super.onFailure(type, statusCode, content, error);
        hospitalModel.removeRequest(type);
        dismissLoadingDialog();
        switch (type) {
        case GET_HOSPITAL_INFO:
            showToast(R.string.acquir_hospital_info_failed);
            break;
        case UPDATE_DOCTOR_INFO:
        	showToast(R.string.update_hospital_info_failed);
        	break;
        default:
            break;
        }
    }

}
