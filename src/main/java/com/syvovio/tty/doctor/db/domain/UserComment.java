/*
 * A patient's review: the reviewing account, an int score, the review text, the question the
 * review refers to, and a creation time stored as a long.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 患者评价，score 为 0-10
 */
public class UserComment implements Serializable {

	private String userAccount;
	/**
	 * Nothing here enforces the 0-10 range; any int is stored as given.
	 */
	private int score;
	private String content;
	private String question;
	private long createTime;
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
