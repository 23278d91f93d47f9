/*
 * Serializable pair of a bank id and its display name, with only getters and setters.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 银行名称
 */
public class BankName implements Serializable {
	private int id;
	private String name; //银行名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
