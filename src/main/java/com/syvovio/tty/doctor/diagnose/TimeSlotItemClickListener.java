/*
 * Toggles the selection of the clicked slot in a schedule list and redraws that list; the list's
 * own adapter holds the selection state.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class TimeSlotItemClickListener implements AdapterView.OnItemClickListener {

    final VideoConsultSettingTimeActivity.PeriodAdapter timeSlotHost;

    TimeSlotItemClickListener(VideoConsultSettingTimeActivity.PeriodAdapter timeSlotHost) {
        this.timeSlotHost = timeSlotHost;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's parent view must carry an Integer tag; a missing tag or one of another
        // type makes this line throw.
        int halfDayId = (Integer) ((View) view.getParent()).getTag();
        //同步修改adapter的选中状态
        ((VideoConsultSettingTimeActivity.ScheduleItemAdapter) parent.getAdapter()).toggle(position);
        ((VideoConsultSettingTimeActivity.ScheduleItemAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
