/*
 * Serializable entry for one drug in a medication plan: its own id, the plan and drug ids, the
 * drug name, the dose and the unit.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;

public class MedicationItem implements Serializable {
    private int id;
    private int planId;
    private int drugId;
    private String drugName;
    /** 子项包含的具体含量信息 */
    private String drugDose;
    /** 服药单位 */
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugDose() {
        // Turns a null dose into an empty string, so the value can be shown or joined without a
        // null check. The setter still stores null as given.
        return drugDose == null ? "" : drugDose;
    }

    public String getUnit() {
        // A null unit is returned as an empty string, in the same way as the dose.
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    /**
     * Prints the raw fields, so a null dose or unit appears as "null" here, unlike in the getters.
     */
    @Override
    public String toString() {
        return "MedicationItem{" +
               "id=" + id +
               ", planId=" + planId +
               ", drugId=" + drugId +
               ", drugName='" + drugName + '\'' +
               ", drugDose='" + drugDose + '\'' +
               ", unit='" + unit + '\'' +
               '}';
    }
}
