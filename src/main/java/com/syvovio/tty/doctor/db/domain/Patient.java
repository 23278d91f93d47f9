package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 患者；activeTime 为毫秒，chatType/chatMsg 为最后一条消息（txt、img、audio、phone）
 */
public class Patient implements Serializable {

	private int id;
	private String name;
	private String portrait;
	private long activeTime;
	private String chatType;
	private String chatMsg;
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
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public long getActiveTime() {
		return activeTime;
	}
	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}
	public String getChatType() {
		return chatType;
	}
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	public String getChatMsg() {
		return chatMsg;
	}
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}
}
