/*
 * Pairs a drug name with a number of days taken, which LastMonthMedicationAdapter reads; toString
 * prints both fields.
 */
package com.syvovio.tty.doctor.medicationadvice;

public class LastMonthMedicationRecord {

    private int days;
    private String drugName;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    @Override
    public String toString() {
        return "LastMounthMedicationRecord{" +
                "days=" + days +
                ", drugName='" + drugName + '\'' +
                '}';
    }
}
