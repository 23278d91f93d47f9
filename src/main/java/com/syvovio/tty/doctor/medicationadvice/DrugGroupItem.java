/*
 * Named entry that also carries a list of MedicationTypeItem children, read and written through
 * twoList.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.util.List;

public class DrugGroupItem extends IdNameItem {
	
	private List<MedicationTypeItem> twoList;

	public List<MedicationTypeItem> getTwoList() {
		return twoList;
	}

	public void setTwoList(List<MedicationTypeItem> twoList) {
		this.twoList = twoList;
	}
	
}
