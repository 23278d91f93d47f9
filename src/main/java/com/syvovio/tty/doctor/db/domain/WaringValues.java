/*
 * One measured value in a warning: a name and a value string that already carries its unit, so it
 * is shown rather than computed with.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 预警的一项测量值：名称和带单位的值
 */
public class WaringValues implements Serializable {

	private String name;
	private String value;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
