/*
 * Extends the summary record with patient identifiers, free-text clinical notes and three lists of
 * results: chemical test groups, physical examination entries and medication lines. Each chemical
 * group nests its own list of ChemicalInfo rows, so one detail forms a small tree of value
 * objects. Each accessor stores or returns the given reference as is, and fields stay null or zero
 * until set, so readers must handle missing lists. Ordering comes from the inherited compareTo, so
 * details sort by the same date rules as summaries.
 */
package com.syvovio.tty.doctor.db.domain;

import java.util.List;

/**
 * Adds fields only; identity, dates and sort order all come from DiseaseSummary.
 */
public class DiseaseDetail extends DiseaseSummary {

	/**
	 * Patient and card identifiers are strings, so leading zeros survive and no numeric parsing
	 * happens here.
	 */
	private String userName;
	private String clinicId;
	private String cardNum;
	/**
	 * 病历号
	 */
	private String patientNote;
	private String doctorAdvice;
	/**
	 * 现病史
	 */
	private String currentDisease;
	/**
	 * 体格检查
	 */
	private String bodyCheck;
	/**
	 * The three hospital ids are opaque strings, and nothing ties them to the lists below.
	 */
	private String hospitalCheckId;
	private String hospitalInspectId;
	private String hospitalMedicalId;
	private String diagnosisResult;// 诊断
	/**
	 * 是否包含用药详情
	 */
	private int isMedical;
	/**
	 * 生化检查集合
	 */
	private List<ChemicalGroup> chemicalGroupList;
	/**
	 * 理化检查集合
	 */
	private List<PhysicalInfo> physicalList;
	/**
	 * 用药详细
	 */
	private List<MedicalInfo> medicalList;
	/**
	 * 年龄
	 */
	private String age;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClinicId() {
		return clinicId;
	}

	public void setClinicId(String clinicId) {
		this.clinicId = clinicId;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getPatientNote() {
		return patientNote;
	}

	public void setPatientNote(String patientNote) {
		this.patientNote = patientNote;
	}

	public String getDoctorAdvice() {
		return doctorAdvice;
	}

	public void setDoctorAdvice(String doctorAdvice) {
		this.doctorAdvice = doctorAdvice;
	}

	public String getCurrentDisease() {
		return currentDisease;
	}

	public void setCurrentDisease(String currentDisease) {
		this.currentDisease = currentDisease;
	}

	public String getBodyCheck() {
		return bodyCheck;
	}

	public void setBodyCheck(String bodyCheck) {
		this.bodyCheck = bodyCheck;
	}

	public String getHospitalCheckId() {
		return hospitalCheckId;
	}

	public void setHospitalCheckId(String hospitalCheckId) {
		this.hospitalCheckId = hospitalCheckId;
	}

	public String getHospitalInspectId() {
		return hospitalInspectId;
	}

	public void setHospitalInspectId(String hospitalInspectId) {
		this.hospitalInspectId = hospitalInspectId;
	}

	/**
	 * The accessors for hospitalMedicalId are spelled Hosptial, so reflection or bean-based
	 * mapping sees the property under that name, not the field name.
	 */
	public String getHosptialMedicalId() {
		return hospitalMedicalId;
	}

	public void setHosptialMedicalId(String hosptialMedicalId) {
		this.hospitalMedicalId = hosptialMedicalId;
	}

	public String getDiagnosisResult() {
		return diagnosisResult;
	}

	public void setDiagnosisResult(String diagnosisResult) {
		this.diagnosisResult = diagnosisResult;
	}

	/**
	 * This is an int rather than a boolean, and no value is interpreted here; it is set
	 * independently of medicalList and is not derived from whether that list is empty.
	 */
	public int getIsMedical() {
		return isMedical;
	}

	public void setIsMedical(int isMedical) {
		this.isMedical = isMedical;
	}

	/**
	 * Setters keep the caller's list reference, so later changes to that list show through this
	 * object, and getters hand back the same list.
	 */
	public List<ChemicalGroup> getChemicalGroupList() {
		return chemicalGroupList;
	}

	public void setChemicalGroupList(List<ChemicalGroup> chemicalGroupList) {
		this.chemicalGroupList = chemicalGroupList;
	}

	public List<PhysicalInfo> getPhysicalList() {
		return physicalList;
	}

	public void setPhysicalList(List<PhysicalInfo> physicalList) {
		this.physicalList = physicalList;
	}

	public List<MedicalInfo> getMedicalList() {
		return medicalList;
	}

	public void setMedicalList(List<MedicalInfo> medicalList) {
		this.medicalList = medicalList;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * One medication line; the quantity is a string, so no unit or number format is imposed.
	 */
	public static class MedicalInfo {
		private String medicalName;

		private String usageMethod;

		private String medicalNum;

		public String getMedicalName() {
			return medicalName;
		}

		public void setMedicalName(String medicalName) {
			this.medicalName = medicalName;
		}

		public String getUsageMethod() {
			return usageMethod;
		}

		public void setUsageMethod(String usageMethod) {
			this.usageMethod = usageMethod;
		}

		public String getMedicalNum() {
			return medicalNum;
		}

		public void setMedicalNum(String medicalNum) {
			this.medicalNum = medicalNum;
		}
	}

	/**
	 * One physical examination entry; its date is a string, unlike the long timestamps in
	 * DiseaseSummary, so compareTo never uses it.
	 */
	public static class PhysicalInfo {

		private String title;
		private String physicalShow;
		private String physicalResult;
		private String physicalDate;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhysicalShow() {
			return physicalShow;
		}

		public void setPhysicalShow(String physicalShow) {
			this.physicalShow = physicalShow;
		}

		public String getPhysicalResult() {
			return physicalResult;
		}

		public void setPhysicalResult(String physicalResult) {
			this.physicalResult = physicalResult;
		}

		public String getPhysicalDate() {
			return physicalDate;
		}

		public void setPhysicalDate(String physicalDate) {
			this.physicalDate = physicalDate;
		}
	}

	/**
	 * One chemical test item; the value and the reference range are both strings, so no range
	 * check is done here.
	 */
	public static class ChemicalInfo {
		private String chemicalName;
		private String chemicalValue;
		private String chemicalRange;

		public String getChemicalName() {
			return chemicalName;
		}

		public void setChemicalName(String chemicalName) {
			this.chemicalName = chemicalName;
		}

		public String getChemicalValue() {
			return chemicalValue;
		}

		public void setChemicalValue(String chemicalValue) {
			this.chemicalValue = chemicalValue;
		}

		public String getChemicalRange() {
			return chemicalRange;
		}

		public void setChemicalRange(String chemicalRange) {
			this.chemicalRange = chemicalRange;
		}

	}

	/**
	 * Groups ChemicalInfo rows under a title, with a single result string for the whole group.
	 */
	public static class ChemicalGroup {

		private String title;
		private List<ChemicalInfo> infoList;
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<ChemicalInfo> getInfoList() {
			return infoList;
		}

		public void setInfoList(List<ChemicalInfo> infoList) {
			this.infoList = infoList;
		}
	}
}
