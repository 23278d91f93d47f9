/*
 * Shows the signed-in doctor's medic bags and opens AuthorizationDoctorActivity for a tapped bag.
 * On each onResume, Cache is checked: an authed user gets a fresh GET_MEDIC_BAG request through
 * ClinicModel, and anyone else closes the screen. The reply replaces medicBags, which both the
 * adapter and onItemClick read. It also switches between the list and an empty-state text.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.MedicBagAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.MedicBag;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.List;

/**
 * <pre>
 * 该类用来显示医生的诊疗包列表
 * 
 * </pre>
 * 
 * @see {
 * {@link com.syvovio.tty.doctor.user.UserBaseActivity}
 * }
 */
public class MedicBagActivity extends UserBaseActivity implements OnItemClickListener {

    private ListView medicBagList;
    private TextView noAuthedDoctorsView;
    private MedicBagAdapter medicBagAdapter;
    private ClinicModel clinicModel;
    /**
     * Null until the first successful load; it is the same list last handed to the adapter.
     */
    private List<MedicBag> medicBags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_doctor);
        setTitle(R.string.my_medic_bag);

        medicBagList = (ListView) findViewById(R.id.auth_doctor_list);
        noAuthedDoctorsView = (TextView) findViewById(R.id.no_authed_doctors);

        medicBagList.setOnItemClickListener(this);
        // medicBags is still null here, so the adapter starts with no data.
        medicBagAdapter = new MedicBagAdapter(this, medicBags);
        medicBagList.setAdapter(medicBagAdapter);

        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again each time.
        if (Cache.getInstance().isAuthed()) {
            showLoadingDialog(R.string.acquiring_medic_bag);
            clinicModel.getMedicBag(Cache.getInstance().getUserId());
        } else {
            finish();
        }
    }
    
    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        dismissLoadingDialog();
        clinicModel.removeRequest(type);
        // Success here means HTTP 200 and a code value of 0 in the body, checked directly rather
        // than through isSuccess.
        if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
            switch (type) {
            case GET_MEDIC_BAG:
                medicBags = JsonUtils.toList(content, "data", MedicBag.class);
                medicBagAdapter.setData(medicBags);
                // Example: a reply with an empty data array hides the list and shows the
                // empty-state text instead.
                if (medicBags == null || medicBags.size() == 0) {
                	medicBagList.setVisibility(View.GONE);
                	noAuthedDoctorsView.setVisibility(View.VISIBLE);
                } else {
                	medicBagList.setVisibility(View.VISIBLE);
                	noAuthedDoctorsView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        } else {
            // Shows the server's message for a reply that arrived but did not meet the success
            // check.
            showToast(parseMessage(content));
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content,
            Throwable error) {
        super.onFailure(type, statusCode, content, error);
        dismissLoadingDialog();
        clinicModel.removeRequest(type);
        // Network-level failures show one generic message for every request type.
        showToast(R.string.str_request_error);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, AuthorizationDoctorActivity.class);
		// position is used directly as an index into medicBags, the list the adapter was given
		// with setData.
		intent.putExtra("medic_bag_id", medicBags.get(position).getMedicBagId());
		startActivity(intent);
	}
}
