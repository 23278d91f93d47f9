/*
 * Holds one drug line of a medication record: three int ids, the drug name, and dose and unit kept
 * as separate strings. MedicationRecord carries a list of these, and MedicationDrugAdapter shows
 * them, joining dose and unit only when both are non-null.
 */
package com.syvovio.tty.doctor.medicationadvice;

public final class MedicationDrug {

    private int id;
    private int recordId;
    private int drugId;
    private String drugName;
    /**
     * Kept as text, so the adapter concatenates it directly with unit, e.g. 5 and mg give 5mg.
     */
    private String drugDose;
    private String unit;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getRecordId() {
        return recordId;
    }

    public final void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public final int getDrugId() {
        return drugId;
    }

    public final void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public final String getDrugName() {
        return drugName;
    }

    public final void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public final String getDrugDose() {
        return drugDose;
    }

    public final void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }
}
