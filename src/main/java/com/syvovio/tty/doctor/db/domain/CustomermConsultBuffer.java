/*
 * Holds a page of CustomermConsult objects together with an offset and a total count. toString
 * prints all three, showing the list through each element's own toString.
 */
package com.syvovio.tty.doctor.db.domain;

import java.util.List;

public class CustomermConsultBuffer {
	private int offset;
	private int total ;
	private List<CustomermConsult> 	list ;
	public List<CustomermConsult> getList() {
		return list;
	}
	public void setList(List<CustomermConsult> list) {
		this.list = list;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "offset:" + offset + " total:"+total+" list:" + list;
	}
}
