/*
 * Lazily created singleton holding one MedicineItem, the third-level medicine picked, so one
 * screen can store a choice and another read it later. The value stays until it is overwritten,
 * including with null.
 */
package com.syvovio.tty.doctor.medicationadvice;

public final class MedicationChooseHolder {
	private MedicineItem data; // 第三级菜单数据
	private MedicationChooseHolder() {
	}

	private static MedicationChooseHolder instance;

	public static MedicationChooseHolder getInstance() {
		if (instance == null) {
			instance = new MedicationChooseHolder();
		}
		return instance;
	}
	
	public MedicineItem getMedicationChooseThreeData() {
		return data;
	}

	public void setMedicationChooseThreeData(MedicineItem medicineItem) {
		this.data = medicineItem;
	}
}
