/*
 * Serializable profile for one user: id, name, gender and age, a PhysicalInfo body section, and
 * seven history and habit sections that all use the MarriageAndFertility type. It only carries
 * data through getters and setters; nothing here fills or checks it.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	
	/**
	 * Plain int, 0 until set.
	 */
	private int userId;
	private String userName;
	private String userGender;
	/**
	 * Age is a String, as is gender, so no numeric range is enforced here.
	 */
	private String userAge;
	private PhysicalInfo bodyInfo;//身体信息
	/**
	 * Because the sections share the MarriageAndFertility type, only the field or getter tells
	 * which section a value belongs to; passing one section to another's setter still compiles.
	 */
	private MarriageAndFertility personDisease;//个人病史
	private MarriageAndFertility marriageAndFertility;//说否有小孩
	private MarriageAndFertility operation;//手术状态
	private MarriageAndFertility familyDisease;//家族病史
	private MarriageAndFertility drugAllergy;//过敏药物
	private MarriageAndFertility foodAllergy;//过敏食物
	private MarriageAndFertility habits;//生活习惯  
	
	public PhysicalInfo getBodyInfo() {
		return bodyInfo;
	}
	public MarriageAndFertility getPersonDisease() {
		return personDisease;
	}
	public void setPersonDisease(MarriageAndFertility personDisease) {
		this.personDisease = personDisease;
	}
	public void setBodyInfo(PhysicalInfo bodyInfo) {
		this.bodyInfo = bodyInfo;
	}
	public MarriageAndFertility getFoodAllergy() {
		return foodAllergy;
	}
	public void setFoodAllergy(MarriageAndFertility foodAllergy) {
		this.foodAllergy = foodAllergy;
	}
	public MarriageAndFertility getHabits() {
		return habits;
	}
	public void setHabits(MarriageAndFertility habits) {
		this.habits = habits;
	}
	public MarriageAndFertility getDrugAllergy() {
		return drugAllergy;
	}
	public void setDrugAllergy(MarriageAndFertility drugAllergy) {
		this.drugAllergy = drugAllergy;
	}
	public MarriageAndFertility getFamilyDisease() {
		return familyDisease;
	}
	public void setFamilyDisease(MarriageAndFertility familyDisease) {
		this.familyDisease = familyDisease;
	}
	public MarriageAndFertility getOperation() {
		return operation;
	}
	public void setOperation(MarriageAndFertility operation) {
		this.operation = operation;
	}
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public String getUserAge() {
		return userAge;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	
	public MarriageAndFertility getMarriageAndFertility() {
		return marriageAndFertility;
	}
	/**
	 * Setter for the section that shares its name with the type.
	 */
	public void setMarriageAndFertility(
			MarriageAndFertility marriageAndFertility) {
		this.marriageAndFertility = marriageAndFertility;
	}
	

}
