/*
 * Holds the list-level record of a visit or examination, namely identifiers, names, diagnoses and
 * several long timestamps, and orders instances newest first. compareTo picks one timestamp per
 * object according to its type. It falls back to checkDate when that timestamp is zero, and it
 * compares the other object's date against this one to reverse the natural order. Fields are plain
 * properties with no validation, and the class is Serializable so instances can be passed whole.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.Date;

public class DiseaseSummary implements Serializable, Comparable<DiseaseSummary> {
    
    public interface Type {
    }

	/**
	 * Each long time field becomes epoch milliseconds once compareTo wraps it in a Date; there a
	 * zero means unset.
	 */
	private int id;
	private String checkinNum;
	private String patientName;
	private String hospitalName;
	private String machineName;
	private long checkinDate;
	private long checkoutDate;
	private String juniorDoctor;
	private String inDiagnosis;

	private String gender;
	private String outDiagnosis;
	private String treatment;
	private long checkDate;
	private int testNumber;

	private int checkNum;

	private long checkTime;
	private String deptName;
	private String checkDoctor;

	private String doctorDiagnosis;

	/**
	 * compareTo uses checkinDate when this is 1 and checkTime for every other value, or checkDate
	 * when that one is unset.
	 */
	private int type;
	
	  public String getMachineName() {
          return machineName;
      }

      public void setMachineName(String machineName) {
          this.machineName = machineName;
      }

    public int getCheckNum() {
		return checkNum;
	}

	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCheckDoctor() {
		return checkDoctor;
	}

	public void setCheckDoctor(String checkDoctor) {
		this.checkDoctor = checkDoctor;
	}

	public String getDoctorDiagnosis() {
		return doctorDiagnosis;
	}

	public void setDoctorDiagnosis(String doctorDiagnosis) {
		this.doctorDiagnosis = doctorDiagnosis;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCheckinNum() {
		return checkinNum;
	}

	public void setCheckinNum(String checkinNum) {
		this.checkinNum = checkinNum;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public long getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(long checkinDate) {
		this.checkinDate = checkinDate;
	}

	public long getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(long checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public String getJuniorDoctor() {
		return juniorDoctor;
	}

	public void setJuniorDoctor(String juniorDoctor) {
		this.juniorDoctor = juniorDoctor;
	}

	public String getInDiagnosis() {
		return inDiagnosis;
	}

	public void setInDiagnosis(String inDiagnosis) {
		this.inDiagnosis = inDiagnosis;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getOutDiagnosis() {
		return outDiagnosis;
	}

	public void setOutDiagnosis(String outDiagnosis) {
		this.outDiagnosis = outDiagnosis;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public long getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(long checkDate) {
		this.checkDate = checkDate;
	}

	public int getTestNumber() {
		return testNumber;
	}

	public void setTestNumber(int testNumber) {
		this.testNumber = testNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 根据检查时间降序排序
	 */
	@Override
	public int compareTo(DiseaseSummary another) {
		// Zero marks an unset time: each side starts from checkinDate or checkTime and is replaced
		// by checkDate only when that value is zero.
		long date1 = 0;
		long date2 = 0;
		// Each side is chosen by its own type, so a type-1 record and any other record are
		// compared on different fields.
		if (getType() == 1) {
			date1 = getCheckinDate();
		} else {
			date1 = getCheckTime();
		}
		if (another.getType() == 1) {
			date2 = another.getCheckinDate();
		} else {
			date2 = another.getCheckTime();
		}
		// Outpatient visits and hospital examinations carry only checkDate.
		date1 = date1 == 0 ? getCheckDate() : date1;
		date2 = date2 == 0 ? another.getCheckDate() : date2;
		// Comparing the other object's date first gives descending order. With this.checkTime 2000
		// and another.checkTime 1000, Date(1000) is compared with Date(2000), the result is
		// negative, and this object sorts first. Equal dates, including both falling back to zero,
		// return 0.
		return new java.sql.Date(date2).compareTo(new Date(date1));
	}

}
