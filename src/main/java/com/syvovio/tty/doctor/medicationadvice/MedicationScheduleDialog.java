/*
 * Lets the user pick the weekdays of a medication schedule in a multi-choice dialog. newInstance
 * stores the current schedule as an argument; onCreateDialog parses it into checkedDays, the
 * three-argument onClick keeps that array in step with each tick, and the confirm button's onClick
 * turns the array back into a comma-separated index string. The host activity must implement
 * ScheduleChangeListener, because it is cast to that type when the user confirms.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syvovio.tty.doctor.R;

/**
 * 服药周期选择：一周七天多选。结果是以逗号分隔的 R.array.weekday 下标（如 "0,2,4"），
 * 确定后交给宿主 Activity 的 ScheduleChangeListener。
 */
public class MedicationScheduleDialog extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

    private static final String ARG_CYCLE = "cycle";

    public interface ScheduleChangeListener {
        void onOnScheduleChanged(String weekSchedules);
    }

    /**
     * One flag per entry of R.array.weekday; the same array is handed to the dialog, which reads
     * it for the initial ticks.
     */
    private boolean[] checkedDays;

    public static MedicationScheduleDialog newInstance(String cycle) {
        MedicationScheduleDialog dialog = new MedicationScheduleDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CYCLE, cycle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] weekdays = getResources().getStringArray(R.array.weekday);
        checkedDays = new boolean[weekdays.length];
        // 以当前周期为初始选中
        String cycle = getArguments().getString(ARG_CYCLE);
        if (cycle != null && cycle.length() > 0) {
            for (String day : cycle.split(",")) {
                // Each part has to be an integer that indexes the weekday array; for example
                // "0,2,4" ticks the first, third and fifth entries.
                checkedDays[Integer.parseInt(day)] = true;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mecidation_frequency)
                .setMultiChoiceItems(weekdays, checkedDays, this)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_sure, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the position of the tapped entry, so it indexes checkedDays directly.
        checkedDays[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes are written in ascending order with a comma only between them: ticks on 1 and 3
        // give "1,3", and no ticks give an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkedDays.length; i++) {
            if (checkedDays[i]) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(i);
            }
        }
        ((ScheduleChangeListener) getActivity()).onOnScheduleChanged(sb.toString());
    }
}
