/*
 * Lets the user choose a province and then a city from two lists filled over HTTP. onResume
 * requests the provinces. When they arrive, the first province is selected and its cities are
 * requested at once, so the city list starts with that province's cities. The package-visible
 * fields, such as provinceCode, locationModel and provinceAdapter, are reachable from the item
 * click listeners built with this activity.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.CityAdapter;
import com.syvovio.tty.doctor.adapter.ProvinceAdapter;
import com.syvovio.tty.doctor.db.domain.City;
import com.syvovio.tty.doctor.db.domain.Province;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

/**
 * <pre>
 * 该类用来选择省份以及城市
 * </pre>
 *
 * @see {@link BaseActivity}
 */
public class LocationActivity extends BaseActivity {
	
	TextView locationText;
	private XListView provinceList;
	private XListView cityList;
	LocationModel locationModel;
	
	ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	/**
	 * Code of the province whose cities were last requested; set to the first province after each
	 * province load.
	 */
	String provinceCode;
	
	/**
	 * Replaced from R.string.choosen_location in onCreate.
	 */
	String locationFormat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        locationFormat = getString(R.string.choosen_location);
        
        titleBarView.setTitle(R.string.choosen_area);

        // 页面控件初始化
        locationText = (TextView) findViewById(R.id.tv_location);
		provinceList = (XListView) findViewById(R.id.lv_province);
		provinceList.setPullLoadEnable(false);
		provinceList.setPullRefreshEnable(false);
		cityList = (XListView) findViewById(R.id.lv_city);
		cityList.setPullLoadEnable(false);
		cityList.setPullRefreshEnable(false);
		provinceList.setEmptyView(findViewById(R.id.empty_list_view_province));
		cityList.setEmptyView(findViewById(R.id.empty_list_view_city));
		provinceAdapter = new ProvinceAdapter(this, null);
		provinceList.setAdapter(provinceAdapter);
		cityAdapter = new CityAdapter(this, null);
		cityList.setAdapter(cityAdapter);
		locationModel = new LocationModel(this);
		locationModel.setHttpListener(this);
		
		provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
		cityList.setOnItemClickListener(new CityItemClickListener(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The loading dialog is shown only when getProvices returns true, that is, when a request
    	// was actually sent.
    	if (locationModel.getProvices()) {
    		showLoadingDialog(R.string.acquiring_provinces);
    	}
    }
    
    @Override
	public void onSuccess(RequestType type, int statusCode, String content) {
    	super.onSuccess(type, statusCode, content);
    	locationModel.removeRequest(type);
    	// The dialog is dismissed here before a possible city request below shows it again.
    	dismissLoadingDialog();
        if (isSuccess(statusCode, content)) {
            switch (type) {
            // 获取省份列表
            case GET_PROVINCE:
            	List<Province> provinces = JsonUtils.parseDataArrayValue(content, Province.class);
            	provinceAdapter.setData(provinces);
            	// A null or empty province list leaves the city list untouched and sends no city
            	// request.
            	if (provinces != null && provinces.size() > 0) {
            		provinceList.setSelection(0);
            		// Marks row 0 both in the list position and in the adapter's own selection.
            		provinceAdapter.setSelection(0L);
            		showLoadingDialog(R.string.acquiring_cities);
            		provinceCode = provinces.get(0).getProvinceCode();
            		locationModel.getCities(provinceCode);
            	}
            	break;
            // 获取城市列表
            case GET_CITY:
            	List<City> cities = JsonUtils.parseDataArrayValue(content, City.class);
            	cityAdapter.setData(cities);
            	break;
            }
        } else {
        	try {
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
    	locationModel.removeRequest(type);
    	dismissLoadingDialog();
    	// One message covers both province and city failures.
    	showToast(R.string.acquire_location_failed);
    }
}
