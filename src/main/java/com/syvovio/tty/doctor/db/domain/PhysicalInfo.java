/*
 * Holds a person's physical measurements as a list of PhysicalItem entries, one entry per measured
 * quantity.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 身体信息，每项为一个 PhysicalItem
 */
public class PhysicalInfo implements Serializable {

	private List<PhysicalItem> detailList;
	public List<PhysicalItem> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<PhysicalItem> detailList) {
		this.detailList = detailList;
	}
}
