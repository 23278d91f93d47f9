/*
 * Blood fat reading stored in the chol_data table as the non-null fat column, on top of the shared
 * monitor columns. getState grades a value, and the last matching check wins.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.db.domain.ChartData.State;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "chol_data")
public class CHOLData extends BaseMonitorData {
	
	@DatabaseField(columnName = "fat", canBeNull = false)
	private float retBloodFat;
	
	public CHOLData() {
		
	}
	
	/**
	 * Live-reading form: the user id comes from the cache, while time and mac stay unset.
	 */
	public CHOLData(float retBloodFat) {
		super();
		this.retBloodFat = retBloodFat;
	}

	public CHOLData(int uid, float retBloodFat, long detectTime, String deviceMac) {
		super();
		this.userId = uid;
		this.retBloodFat = retBloodFat;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}
	
	/**
	 * 4.4 gives NORMAL, 4.5 to 6.0 gives WARNING, and anything above 6.0, such as 6.5, gives
	 * DANGER; any value below 4.5, even a negative one, gives NORMAL.
	 */
	public static State getState(float value){
		State state = State.NORMAL;
		state = (value >= 4.5 && value <= 6.0f) ? State.WARNING : state;
		state = (value > 6.0) ? State.DANGER : state;
		return state;
	}

	public float getRetBloodFat() {
		return retBloodFat;
	}


	public void setRetBloodFat(float retBloodFat) {
		this.retBloodFat = retBloodFat;
	}

	@Override
	public String toString() {
		return "CHOLData [retBloodFat=" + retBloodFat + ", id=" + id
				+ ", userId=" + userId + ", detectTime=" + detectTime
				+ ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData
				+ "]";
	}


}
