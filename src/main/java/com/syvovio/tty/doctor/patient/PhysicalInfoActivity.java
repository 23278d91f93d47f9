/*
 * Shows the detail items of a PhysicalInfo taken from the "physical_info" intent extra as a fixed
 * list, with pull-to-refresh and load-more switched off because every row comes from the extra.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.PhysicalInfoAdapter;
import com.syvovio.tty.doctor.db.domain.PhysicalInfo;
import com.syvovio.tty.doctor.db.domain.PhysicalItem;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

public class PhysicalInfoActivity extends BaseActivity {
    private PhysicalInfoAdapter detailAdapter;
    private XListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_info_activity);
        setTitle(getString(R.string.phsical_info));
        listView = (XListView) findViewById(R.id.physical_list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        PhysicalInfo info = (PhysicalInfo) getIntent().getSerializableExtra("physical_info");
        // Without the extra, no adapter is set and the screen finishes.
        if(info != null) {
            List<PhysicalItem> detailList = info.getDetailList();
            detailAdapter = new PhysicalInfoAdapter(this, detailList);
            listView.setAdapter(detailAdapter);
        } else {
            finish();
        }
    }
}
