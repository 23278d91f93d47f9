/*
 * Serializable row for a doctor in an authorisation list: ids for the doctor, the assignment and a
 * bag, plus name, portrait, an assigned flag, rank and a sequence number, all reached by getters
 * and setters.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/***
 * 授权给我的医生
 */
public class AuthorizationDoctor implements Serializable{
	
	/**
	 * The int ids default to 0 until set.
	 */
	private int doctorId;
	private int assignId;
	private int bagId;
	private String name;
	private String portrait;//头像
	/**
	 * Kept as an int, not a boolean; the code fixes no set of values.
	 */
	private int isAssign;//是否授权
	private String rank;
	private int sequence;//序号
	public int getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}
	public int getAssignId() {
		return assignId;
	}
	public void setAssignId(int assignId) {
		this.assignId = assignId;
	}
	public int getBagId() {
		return bagId;
	}
	public void setBagId(int bagId) {
		this.bagId = bagId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public int getIsAssign() {
		return isAssign;
	}
	public void setIsAssign(int isAssign) {
		this.isAssign = isAssign;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	
}
