/*
 * Blood pressure reading stored in the bp_data table: diastolic, systolic and pulse on top of the
 * shared uid, time and mac columns. Static methods grade a value into a ChartData.State. Each
 * starts from a default and lets later range checks override it, so the last matching check wins.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.db.domain.ChartData.State;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "bp_data")
public class BPData extends BaseMonitorData {
	
	/**
	 * The column name is distolic as written; queries must use that spelling.
	 */
	@DatabaseField(columnName = "distolic", canBeNull = false)
	private int retDiastolic;

	@DatabaseField(columnName = "systolic", canBeNull = false)
	private int retSystolic;
	
	@DatabaseField(columnName = "pulse", canBeNull = false)
	private int retPulse;
	
	public BPData() {
		
	}
	
	
	/**
	 * For live readings: userId comes from the cached user in the base constructor, while time
	 * stays 0 and mac stays null.
	 */
	public BPData(int retDiastolic, int retSystolic, int retPulse, boolean isDynamic) {
		super();
		this.retDiastolic = retDiastolic;
		this.retSystolic = retSystolic;
		this.retPulse = retPulse;
		this.dynamicData = isDynamic;
	}


	public BPData(int uid, int retDiastolic, int retSystolic, int retPulse,
			long detectTime, String deviceMac) {
		super();
		this.userId = uid;
		this.retDiastolic = retDiastolic;
		this.retSystolic = retSystolic;
		this.retPulse = retPulse;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}
	
	/**
	 * Examples: 95 gives WARNING, 100 and 45 give DANGER, 70 gives NORMAL.
	 */
	public static State getDiastolicState(int value){
		// default normal
		State state = State.NORMAL;
		state = (value >= 90 && value <= 99) ? State.WARNING : state;
		state = (value > 99 || value < 50) ? State.DANGER : state;
		return state;
	}
	
	/**
	 * Examples: 150 gives WARNING, 161 and 75 give DANGER, 120 gives NORMAL.
	 */
	public static State getSystolicState(int value){
		State state = State.NORMAL;
		state = (value >= 140 && value <= 160) ? State.WARNING : state;
		state = (value > 160 || value < 80) ? State.DANGER : state;
		return state;
	}
	
	/**
	 * The default is WARNING, so 60 to 69 and 91 to 100 stay WARNING; 80 gives NORMAL, 101 and 55
	 * give DANGER.
	 */
	public static State getPulseState(int value){
		State state = State.WARNING;
		state = (value >= 70 && value <= 90) ? State.NORMAL : state;
		state = (value > 100 || value < 60) ? State.DANGER : state;
		return state;
	}
	
	/** Error type */
	public interface ErrorType {
	}
	
	public int getRetDiastolic() {
		return retDiastolic;
	}


	public void setRetDiastolic(int retDiastolic) {
		this.retDiastolic = retDiastolic;
	}


	public int getRetSystolic() {
		return retSystolic;
	}


	public void setRetSystolic(int retSystolic) {
		this.retSystolic = retSystolic;
	}


	public int getRetPulse() {
		return retPulse;
	}


	public void setRetPulse(int retPulse) {
		this.retPulse = retPulse;
	}

	@Override
	public String toString() {
		return "BloodPressure [retDiastolic=" + retDiastolic
				+ ", retSystolic=" + retSystolic + ", retPulse=" + retPulse
				+ ", id=" + id + ", userId=" + userId + ", detectTime="
				+ detectTime + ", deviceMac=" + deviceMac + ", dynamicData="
				+ dynamicData + "]";
	}

	
}
