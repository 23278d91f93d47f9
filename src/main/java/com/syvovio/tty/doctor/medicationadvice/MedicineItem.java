/*
 * Medicine bean adding a parent sciID, a unit and a dose to the inherited id and name. sciID is a
 * primitive and reads 0 when unset, while dose may be null.
 */
package com.syvovio.tty.doctor.medicationadvice;

/**
 * 药品
 *
 */
public class MedicineItem extends IdNameItem {

	/**
	 * 所属sciID
	 */
	private int sciID;

	/**
	 * 单位
	 */
	private String unit;
	
	/**
	 * 剂量
	 */
	private Integer dose;

	public int getSciID() {
		return sciID;
	}

	public void setSciID(int sciID) {
		this.sciID = sciID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getDose() {
		return dose;
	}

	public void setDose(Integer dose) {
		this.dose = dose;
	}
}
