/*
 * Holds one displayed finished-medication row: drug name, dose and unit as text, and duration and
 * a frequency code as ints, each behind a getter and setter. MedicationProcessdInfoActivity fills
 * one per drug from the server's detail lists, and DoneMedicationAdapter formats it. A 0 in either
 * int field makes the adapter show nothing for that field.
 */
package com.syvovio.tty.doctor.medicationadvice;

public final class DoneMedicationItem  {

    private String drugName;
    private String drugDose;
    private String unit;
    /**
     * Duration in weeks as the adapter shows it; 0 hides it.
     */
    private int drugLast;
    /**
     * One-based index into the drug_frequency labels; 0 means none.
     */
    private int drugZoneFrequency;

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getDrugDose() {
        return drugDose;
    }

    public final void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public final String getDrugName() {
        return drugName;
    }

    public final void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public final int getDrugLast() {
        return drugLast;
    }

    public final void setDrugLast(int drugLast) {
        this.drugLast = drugLast;
    }

    public final int getDrugZoneFrequency() {
        return drugZoneFrequency;
    }

    public final void setDrugZoneFrequency(int drugZoneFrequency) {
        this.drugZoneFrequency = drugZoneFrequency;
    }
}
