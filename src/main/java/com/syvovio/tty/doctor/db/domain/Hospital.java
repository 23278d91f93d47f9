/*
 * Holds a hospital's id, display data, whether a patient card number is needed at a visit, and its
 * list of departments, with plain accessors and no checks.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable {

	private int id;
	private String name;
	private String logo;
	private String level;
	private boolean needPatientCard;// 就诊时是否需要病历号
	/**
	 * Stored by reference and null until set, so an empty list and a missing list are different
	 * states to callers.
	 */
	private List<Department> depts;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isNeedPatientCard() {
		return needPatientCard;
	}

	public void setNeedPatientCard(boolean needPatientCard) {
		this.needPatientCard = needPatientCard;
	}

	public List<Department> getDepts() {
		return depts;
	}

	public void setDepts(List<Department> depts) {
		this.depts = depts;
	}
}
