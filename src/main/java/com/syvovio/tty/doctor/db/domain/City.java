/*
 * Serializable bean for a city entry: its code, display name and the code of a parent entry. A
 * caller can build a hierarchy by matching parentCode against other cityCode values.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class City implements Serializable {
	
	private String cityCode;
	private String cityName;
	private String parentCode;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	@Override
	public String toString() {
		// Prints all three fields for logging.
		return "City [cityCode=" + cityCode + ", cityName=" + cityName + ", parentCode=" + parentCode + "]";
	}
}
