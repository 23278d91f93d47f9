/*
 * Base bean pairing an id with a name; the id is a boxed Integer, so it is null until set.
 */
package com.syvovio.tty.doctor.medicationadvice;

/**
 * 通用Id与名称组合实体
 *
 */
public class IdNameItem {

	/**
	 * ID
	 */
	private Integer id;
	
	/**
	 * 名称
	 */
	private String name;
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
