/*
 * One entry of a points history: the points as an int, a text description, and a creation time
 * held as a long.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 积分明细
 */
public class ScoreData implements Serializable {

	private int score;
	private String description;
	private long createTime;
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
