/*
 * Serializable pair of a topic name and its total, which is kept as a String, with only getters
 * and setters.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/***
 * 微信问答
 */
public class ChatData implements Serializable {
	
	private String topicName;
	private String total;//总数
    
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
	

}
