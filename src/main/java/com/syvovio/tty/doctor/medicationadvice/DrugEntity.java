/*
 * Serializable drug line inside a DrugDetailEntity, holding the name, the ids, the unit and the
 * dose as entered text.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.io.Serializable;

public class DrugEntity implements Serializable {
    private Integer id;
    private int detailId;
    private String drugName;
    /**
     * A null drugId hides the unit and dose inputs in this drug's row. A non-null unit makes a
     * positive numeric drugDose required when the entry is saved.
     */
    private Integer drugId;
    private String drugDose;
    private String unit;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public Integer getDrugId() {
        return drugId;
    }

    public void setDrugId(Integer drugId) {
        this.drugId = drugId;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
