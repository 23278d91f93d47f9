/*
 * Holds one entry with an id, a title, an icon string and brief text, through plain accessors.
 */
package com.syvovio.tty.doctor.db.domain;

public class InforList {
		
	private int id;
	private String title;
	private String icon;
	private String brief;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The icon field is reached only through accessors named getIcon1 and setIcon1.
	 */
	public String getIcon1() {
		return icon;
	}
	public void setIcon1(String icon) {
		this.icon = icon;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	
}
