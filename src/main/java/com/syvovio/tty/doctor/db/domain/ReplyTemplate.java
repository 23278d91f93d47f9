/*
 * Serializable reply template made of a numeric id and the template's text content, both stored as
 * given.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 回复模板
 */
public class ReplyTemplate implements Serializable {

	private int id;
	private String content;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
