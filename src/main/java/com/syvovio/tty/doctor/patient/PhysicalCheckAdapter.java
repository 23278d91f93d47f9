/*
 * List adapter that shows outpatient physical check entries, one DiseaseDetail.PhysicalInfo per
 * row. It uses the outpatient_physical_check_item layout passed to ViewHolderAdapter.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;

import java.util.List;

/**
 * 门诊患者体征检测的适配器
 */
public final class PhysicalCheckAdapter extends ViewHolderAdapter<DiseaseDetail.PhysicalInfo> {

    /**
     * 构造函数
     * 
     * @param context
     * @param data
     */
    public PhysicalCheckAdapter(Context context,
            List<DiseaseDetail.PhysicalInfo> data) {
        super(context, data, R.layout.outpatient_physical_check_item);
    }

    @Override
    public final void convert(ViewHolder holder,
            DiseaseDetail.PhysicalInfo physicalInfo) {
        // Each row fills four text views from the item's title, shown value, result and date.
        // These view ids must exist in the row layout passed to the constructor.
        holder.setText(R.id.name, physicalInfo.getTitle());
        holder.setText(R.id.check_log, physicalInfo.getPhysicalShow());
        holder.setText(R.id.check_result, physicalInfo.getPhysicalResult());
        holder.setText(R.id.check_date, physicalInfo.getPhysicalDate());
    }

}
