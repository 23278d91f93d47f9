/*
 * Health assessment template holding a title and its content text, both plain strings kept exactly
 * as set.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 健康测评模板
 */
public class TemplateBean implements Serializable {

	private String title;
	private String content;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
