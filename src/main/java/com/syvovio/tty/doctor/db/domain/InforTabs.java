package com.syvovio.tty.doctor.db.domain;

/**
 * 资讯分类标签
 */
public class InforTabs {

	private int id;
	private String name;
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
