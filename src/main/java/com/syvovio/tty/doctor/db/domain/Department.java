/*
 * Serializable bean for a top-level department with its id, name, hospital id, a deptGroup flag
 * and the ChildDepartment entries under it. The child list is stored and returned as the same
 * reference, so it is null until set. Changes made through the returned list are seen by this
 * object.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class Department implements Serializable{
	private int id;
	private String deptName;
	private int hospitalId;
	private boolean deptGroup;
	private List<ChildDepartment> childDepts;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public int getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}
	public boolean isDeptGroup() {
		return deptGroup;
	}
	public void setDeptGroup(boolean deptGroup) {
		this.deptGroup = deptGroup;
	}
	public List<ChildDepartment> getChildDepts() {
		return childDepts;
	}
	public void setChildDepts(List<ChildDepartment> childDepts) {
		this.childDepts = childDepts;
	}

	
}
