/*
 * A plain bean that holds one group-day string, a user id and that group's medication records.
 */
package com.syvovio.tty.doctor.patient;

import java.util.List;

public class MedicationRecordList {
    private String groupDay;
    private int userId;
    private List<MedicationRecord> records;

    public String getGroupDay() {
        return groupDay;
    }

    public void setGroupDay(String groupDay) {
        this.groupDay = groupDay;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<MedicationRecord> getRecords() {
        return records;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made by the caller show through
     * getRecords.
     */
    public void setRecords(List<MedicationRecord> records) {
        this.records = records;
    }

    /**
     * Records print through the list's own toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "MedicationRecordList{" +
                "groupDay='" + groupDay + '\'' +
                ", userId=" + userId +
                ", records=" + records +
                '}';
    }
}
