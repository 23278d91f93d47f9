/*
 * One answered question of a scale result; topic, answer and score are all strings, so the score
 * is not numeric here and has to be parsed before any arithmetic.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 量表中的一道题：题目、答案和得分
 */
public class SelfTestQuestion implements Serializable {

	private String topic;
	private String answer;
	private String score;
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
