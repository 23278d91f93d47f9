package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 药包
 */
public class MedicBag implements Serializable {

	private int medicBagId;
	private String medicBagName;
	private String medicBagImage;
	private int assignNumber;
	private int privateNumber;
	public int getMedicBagId() {
		return medicBagId;
	}
	public void setMedicBagId(int medicBagId) {
		this.medicBagId = medicBagId;
	}
	public String getMedicBagName() {
		return medicBagName;
	}
	public void setMedicBagName(String medicBagName) {
		this.medicBagName = medicBagName;
	}
	public String getMedicBagImage() {
		return medicBagImage;
	}
	public void setMedicBagImage(String medicBagImage) {
		this.medicBagImage = medicBagImage;
	}
	public int getAssignNumber() {
		return assignNumber;
	}
	public void setAssignNumber(int assignNumber) {
		this.assignNumber = assignNumber;
	}
	public int getPrivateNumber() {
		return privateNumber;
	}
	public void setPrivateNumber(int privateNumber) {
		this.privateNumber = privateNumber;
	}
}
