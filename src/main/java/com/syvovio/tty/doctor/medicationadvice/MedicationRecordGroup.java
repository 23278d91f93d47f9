/*
 * Represents one day of medication history: a day label, a user id and that day's MedicationRecord
 * list. MedicationGroupAdapter prints groupDay as the row heading and nests the records, clearing
 * the nested list when records is null or empty.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.util.ArrayList;

public class MedicationRecordGroup {

    private int userId;
    private String groupDay;
    private ArrayList<MedicationRecord> records;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGroupDay() {
        return groupDay;
    }

    public void setGroupDay(String groupDay) {
        this.groupDay = groupDay;
    }

    public ArrayList<MedicationRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<MedicationRecord> records) {
        this.records = records;
    }
}
