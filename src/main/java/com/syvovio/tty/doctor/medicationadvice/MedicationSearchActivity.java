/*
 * Runs a medicine search. Each edit of the search field sends a request through SearchTextWatcher,
 * the response replaces searchList and the adapter data, and tapping a result stores it in
 * MedicationChooseHolder and closes the screen. Cancel just finishes. medicationRequest and
 * searchAdapter are package-visible so that the watcher can reach them.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.List;

public class MedicationSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_medication_search;
    private TextView tv_cancel;

    /**
     * Must exist before the first text change, because the watcher calls it directly.
     */
    MedicationApi medicationRequest;

    private ListView lv_search;

    /**
     * Null until the first parsed response; onItemClick reads results from it by position.
     */
    private List<MedicineItem> searchList;

    ChooseListAdapter searchAdapter;

    /**
     * Created by the field initialiser, so it exists before onCreate attaches it.
     */
    TextWatcher searchWatcher = new SearchTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medication_search);

        et_medication_search = (EditText) findViewById(R.id.et_medication_search);
        et_medication_search.addTextChangedListener(searchWatcher);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        medicationRequest = new MedicationApi(this, this);

        lv_search = (ListView) findViewById(R.id.lv_search);

        // Built with the still-null searchList; results arrive later through setData.
        searchAdapter = new ChooseListAdapter<MedicineItem>(this, searchList);

        lv_search.setAdapter(searchAdapter);
        lv_search.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MedicationChooseHolder.getInstance().setMedicationChooseThreeData(searchList.get(position));
        finish();
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        medicationRequest.removeRequest(type);
        if (isSuccess(statusCode, content)) {
            switch (type) {
                case GET_MEDICATION_SEARCH:
                    List<MedicineItem> parsed = JsonUtils.parseDataArrayValue(content, MedicineItem.class);
                    // A null parse keeps the previous results on screen.
                    if (parsed != null) {
                        // The field and the adapter are updated together so that onItemClick's
                        // lookup by position matches the rows.
                        searchList = parsed;
                        searchAdapter.setData(searchList);
                    }
                    break;
            }
        } else {
            // The server's error text is shown as a toast, and the results stay as they were.
            showToast(JsonUtils.parseMessageValue(content));
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        super.onFailure(type, statusCode, content, error);
        medicationRequest.removeRequest(type);
        showToast(R.string.request_error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
