/*
 * Serializable pair of a province code and its display name, both plain strings that are stored
 * and returned exactly as set.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 省份
 */
public class Province implements Serializable {

	private String provinceCode;
	private String provinceName;
	public String getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
