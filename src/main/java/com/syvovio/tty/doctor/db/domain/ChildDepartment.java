/*
 * Serializable bean for a sub-department: its id, name, number, introduction, the id it names as
 * parent, the hospital id and a deptGroup flag. It has no logic of its own; Department holds a
 * list of these in childDepts, and parentId stores a department id as a plain int rather than an
 * object reference.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class ChildDepartment implements Serializable{
	private int id;
	private String deptName;
	private String deptNum;
	private String deptIntro;
	/**
	 * Plain id only, so finding the parent means looking it up by this value; 0 if never set.
	 */
	private int parentId;
	private int hospitalId;
	private boolean deptGroup;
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
	public String getDeptNum() {
		return deptNum;
	}
	public void setDeptNum(String deptNum) {
		this.deptNum = deptNum;
	}
	public String getDeptIntro() {
		return deptIntro;
	}
	public void setDeptIntro(String deptIntro) {
		this.deptIntro = deptIntro;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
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
	
}
