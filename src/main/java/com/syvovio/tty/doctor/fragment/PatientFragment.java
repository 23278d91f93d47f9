/*
 * Lists the logged-in doctor's signed patients in an ExpandableListView with three groups:
 * personal VIP, team VIP and general. Each resume, reload or unhide of a visible fragment either
 * fetches the patients through PatientApi or, with no logged-in user, opens LoginActivity.
 * onSuccess replaces groupPatients with the three lists from the response, in title order, and
 * hands them to the adapter. The static helpers work on the fragment passed to them and take the
 * group count from groupTitles. Tapping a patient opens PatientInfoEntryActivity with that
 * patient.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.PatientExpandableAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientApi;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 处理签约病人的信息
 */
public class PatientFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

    /**
     * Group titles in display order; the index of each title must match the index of its list in
     * groupPatients.
     */
    List<String> groupTitles = new LinkedList<String>();
    List<List<Patient>> groupPatients = new LinkedList<List<Patient>>();
    PatientExpandableAdapter adapter;
    ExpandableListView patientList;
    EditText searchInput;
    InputMethodManager inputMethodManager;
    private PatientApi patientModel;

    /**
     * 按姓名筛选各分组中的病人并刷新列表
     */
    static void filterPatients(PatientFragment fragment, String keyword) {
        // Keeps one output list per group, even when empty, so filtered groups stay aligned with
        // groupTitles.
        List<List<Patient>> filteredGroups = new LinkedList<List<Patient>>();
        for (List<Patient> group : fragment.groupPatients) {
            List<Patient> matched = new LinkedList<Patient>();
            for (Patient patient : group) {
                String name = patient.getName();
                // A case-sensitive substring test: keyword "Li" matches "Li Wei" but not "li wei".
                // An empty keyword matches every patient with a non-empty name, and a null keyword
                // makes indexOf throw.
                if (!TextUtils.isEmpty(name) && name.indexOf(keyword) != -1) {
                    matched.add(patient);
                }
            }
            filteredGroups.add(matched);
        }
        // Setting the adapter again rebuilds the list from the filtered data, and the child click
        // listener is reattached.
        fragment.adapter.setData(fragment.groupTitles, filteredGroups);
        fragment.patientList.setAdapter(fragment.adapter);
        fragment.patientList.setOnChildClickListener(fragment);
    }

    static void expandAllGroups(PatientFragment fragment) {
        // Takes the number of titles as the group count, which is three once onActivityCreated has
        // run.
        int size = fragment.groupTitles.size();
        for (int i = 0; i < size; i++) {
            fragment.patientList.expandGroup(i);
        }
    }

    static void collapseAllGroups(PatientFragment fragment) {
        int size = fragment.groupTitles.size();
        for (int i = 0; i < size; i++) {
            fragment.patientList.collapseGroup(i);
        }
    }

    static void expandFirstGroup(PatientFragment fragment) {
        // Before the titles are added there are no groups, so nothing is expanded.
        if (fragment.groupTitles.size() > 0) {
            fragment.patientList.expandGroup(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.patient_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated has created patientModel, so loadPatients has a model to
        // use.
        loadPatients();
    }

    @Override
    public void onReload() {
        loadPatients();
    }

    private void loadPatients() {
        // A hidden fragment sends nothing; onHiddenChanged loads once it is shown.
        if (!isHidden()) {
            if (isUserLogin()) {
                showLoading();
                patientModel.getMyPatients(Cache.getInstance().getUserId());
            } else {
                // Without a logged-in user the login screen opens and no request is sent.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput = (EditText) (getView().findViewById(R.id.search_input_et));
        searchInput.setOnEditorActionListener(new PatientSearchListener(this));


        patientList = (ExpandableListView) getView().findViewById(R.id.all_my_patient);
        // The no_patient view is shown while the adapter reports no rows.
        patientList.setEmptyView(getView().findViewById(R.id.no_patient));

        groupTitles.add(getString(R.string.personal_vip));
        groupTitles.add(getString(R.string.team_vip));
        groupTitles.add(getString(R.string.general_patient));

        // The adapter gets the same list objects that onSuccess later clears and refills.
        adapter = new PatientExpandableAdapter(getActivity(), groupTitles, groupPatients);
        patientList.setAdapter(adapter);

        patientList.setOnChildClickListener(this);

        patientModel = new PatientApi(getActivity(), this);
        patientModel.setHttpListener(this);

        // Posting to the decor view runs the refresh task on the UI thread after onActivityCreated
        // returns, not inside it.
        getActivity().getWindow().getDecorView().post(new PatientRefreshTask(this));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadPatients();
        }
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String responseString) {
        super.onSuccess(type, statusCode, responseString);
        patientModel.removeRequest(type);
        dismissLoadingDialog();
        // When isSuccess is false the previous lists stay as they were; only the loading dialog is
        // dismissed.
        if (isSuccess(statusCode, responseString)) {
            String data = JSONObject.parseObject(responseString).getString("data");
            switch (type) {
                case GET_PATIENT:
                    // Clearing first makes each response replace the lists instead of adding three
                    // more groups.
                    groupPatients.clear();
                    List<Patient> vipSelfList = JsonUtils.toList(data, "myVIPPatients", Patient.class);
                    List<Patient> vipTeamList = JsonUtils.toList(data, "teamVIPPatients", Patient.class);
                    List<Patient> ordinaryList = JsonUtils.toList(data, "generalPatients", Patient.class);
                    // Added in groupTitles order: personal VIP, team VIP, general.
                    groupPatients.add(vipSelfList);
                    groupPatients.add(vipTeamList);
                    groupPatients.add(ordinaryList);
                    adapter.setData(groupTitles, groupPatients);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String msg, Throwable throwable) {
        super.onFailure(type, statusCode, msg, throwable);
        patientModel.removeRequest(type);
        dismissLoadingDialog();
        showToast(R.string.request_error);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Reading through the adapter means that after filtering, the positions refer to the
        // filtered lists.
        Patient patient = (Patient) adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(getActivity(), PatientInfoEntryActivity.class);
        intent.putExtra("EXTRA_PATIENT", patient);
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

}
