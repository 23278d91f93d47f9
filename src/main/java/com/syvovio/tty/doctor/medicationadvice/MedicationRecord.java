/*
 * Describes one timed dose event in a medication record group: three int ids, the time as hour and
 * minute strings plus a drugTime string, and the MedicationDrug entries taken at that time.
 * MedicationRecordAdapter shows hour and minute joined by a colon and feeds details to a nested
 * drug list.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.util.ArrayList;

public final class MedicationRecord {

    private int id;
    private int userId;
    private int planId;
    private String drugTime;
    /**
     * Kept as text and joined with minute without padding, e.g. 8 and 30 show 8:30.
     */
    private String hour;
    private String minute;

    /**
     * Null or empty makes MedicationRecordAdapter clear the row's nested drug list.
     */
    private ArrayList<MedicationDrug> details;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final int getPlanId() {
        return planId;
    }

    public final void setPlanId(int planId) {
        this.planId = planId;
    }

    public final String getDrugTime() {
        return drugTime;
    }

    public final void setDrugTime(String drugTime) {
        this.drugTime = drugTime;
    }

    public final String getHour() {
        return hour;
    }

    public final void setHour(String hour) {
        this.hour = hour;
    }

    public final String getMinute() {
        return minute;
    }

    public final void setMinute(String minute) {
        this.minute = minute;
    }

    public final ArrayList<MedicationDrug> getDetails() {
        return details;
    }

    public final void setDetails(ArrayList<MedicationDrug> details) {
        this.details = details;
    }
}
