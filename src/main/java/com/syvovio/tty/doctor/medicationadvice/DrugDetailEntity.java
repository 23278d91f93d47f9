/*
 * Serializable medication entry passed through Intent extras between the medication advice
 * screens. It records when to take the drugs, on which weekdays, for how long, and which drugs at
 * what dose. It has only plain accessors, plus a toString that lists every field, including the
 * drug list.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.io.Serializable;
import java.util.ArrayList;

public class DrugDetailEntity implements Serializable {
    private int id;
    private int adviceId;
    /**
     * In AddMedicationAdviceActivity, 1 to 4 mark a preset time and 5 a custom hour:minute time.
     * This field and drugZoneSection stay 0 until a time is picked, and saving is blocked while
     * either is 0.
     */
    private int drugZoneFrequency;
    private int drugZoneSection;
    /**
     * Holds the duration picker's index plus one, so 0 means no duration has been chosen.
     */
    private int drugLast; //服药时长
    private String drugZoneTime; //服药时间
    private ArrayList<DrugEntity> drugList;

    /**
     * Comma-separated weekday indices such as "1,3", turned into display text by the activity's
     * formatCycle.
     */
    private String drugCycle; //服药周期

    public String getDrugCycle() {
        return drugCycle;
    }

    public void setDrugCycle(String drugCycle) {
        this.drugCycle = drugCycle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdviceId() {
        return adviceId;
    }

    public void setAdviceId(int adviceId) {
        this.adviceId = adviceId;
    }

    public int getDrugZoneFrequency() {
        return drugZoneFrequency;
    }

    public void setDrugZoneFrequency(int drugZoneFrequency) {
        this.drugZoneFrequency = drugZoneFrequency;
    }

    public int getDrugZoneSection() {
        return drugZoneSection;
    }

    public void setDrugZoneSection(int drugZoneSection) {
        this.drugZoneSection = drugZoneSection;
    }

    public int getDrugLast() {
        return drugLast;
    }

    public void setDrugLast(int drugLast) {
        this.drugLast = drugLast;
    }

    public String getDrugZoneTime() {
        return drugZoneTime;
    }

    public void setDrugZoneTime(String drugZoneTime) {
        this.drugZoneTime = drugZoneTime;
    }

    public ArrayList<DrugEntity> getDrugList() {
        return drugList;
    }

    public void setDrugList(ArrayList<DrugEntity> drugList) {
        this.drugList = drugList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DrugDetailEntity{");
        sb.append("id=").append(id);
        sb.append(", adviceId=").append(adviceId);
        sb.append(", drugZoneFrequency=").append(drugZoneFrequency);
        sb.append(", drugZoneSection=").append(drugZoneSection);
        sb.append(", drugLast=").append(drugLast);
        sb.append(", drugCycle='").append(drugCycle).append('\'');
        sb.append(", drugZoneTime='").append(drugZoneTime).append('\'');
        sb.append(", drugList=").append(drugList);
        sb.append('}');
        return sb.toString();
    }
}
