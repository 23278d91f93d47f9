/*
 * Sorts FHData records newest first: it compares rhs's detect time against lhs's, so a record
 * detected at 200 orders before one detected at 100.
 */
package com.syvovio.tty.doctor.patient.monitor;

import com.syvovio.tty.doctor.db.domain.FHData;

import java.util.Comparator;
import java.util.Date;

final class FhDateComparator implements Comparator<FHData> {

    FhDateComparator(FHMonitorRecordFragment.FhDataAdapter fhDataAdapter) {

    }

    @Override
    public final int compare(FHData lhs, FHData rhs) {
        return new Date(rhs.getDetectTime()).compareTo(new Date(lhs.getDetectTime()));
    }
}
