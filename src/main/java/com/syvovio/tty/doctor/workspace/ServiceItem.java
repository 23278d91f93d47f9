package com.syvovio.tty.doctor.workspace;

import java.io.Serializable;

/**
 * 服务item
 */
public class ServiceItem implements Serializable,Comparable<ServiceItem> {

	/**
	 * 用户id
	 */
	private Integer userId;

	/**
	 * 用户姓名
	 */
	private String name;

	/**
	 * 用户头像
	 */
	private String portrait;

	/**
	 * 最后一条消息类型
	 */
	private String lastMsgType;

	/**
	 * 最后一条消息
	 */
	private String lastMsg;

	/**
	 * 最新消息时间
	 */
	private long lastMsgTime;

	/**
	 * 未读消息次数
	 */
	private Integer unReadMsgCount;

	/**
	 * 是否是vip用户
	 */
	private boolean vip;

	/**
	 * 问诊时长
	 */
	private Long duration;
	
	/** 环信im的用户名 */
	private String twAccount;
	
	/** 环信的未读条数 */
	private int hxUnReadCount;


	public String getTwAccount() {
		return twAccount;
	}

	public void setTwAccount(String twAccount) {
		this.twAccount = twAccount;
	}

	/**
	 * @return the userID
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userID to set
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the portrait
	 */
	public String getPortrait() {
		return portrait;
	}

	/**
	 * @param portrait
	 *            the portrait to set
	 */
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	/**
	 * 图片（img）、语音（audio）、文本（txt）
	 * 
	 * @return the lastMsgType
	 */
	public String getLastMsgType() {
		return lastMsgType;
	}

	/**
	 * @param lastMsgType
	 *            the lastMsgType to set
	 */
	public void setLastMsgType(String lastMsgType) {
		this.lastMsgType = lastMsgType;
	}

	/**
	 * @return the lastMsg
	 */
	public String getLastMsg() {
		return lastMsg;
	}

	/**
	 * @param lastMsg
	 *            the lastMsg to set
	 */
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	/**
	 * @return the lastMsgTime
	 */
	public long getLastMsgTime() {
		return lastMsgTime;
	}

	/**
	 * @param lastMsgTime
	 *            the lastMsgTime to set
	 */
	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	/**
	 * @return the unReadMsgCount
	 */
	public Integer getUnReadMsgCount() {
		return unReadMsgCount;
	}

	/**
	 * @param unReadMsgCount
	 *            the unReadMsgCount to set
	 */
	public void setUnReadMsgCount(Integer unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip() {
		return vip;
	}

	/**
	 * @param isVip
	 *            the isVip to set
	 */
	public void setVip(boolean isVip) {
		this.vip = isVip;
	}

	/**
	 * @return the duration
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Integer getHxUnReadCount() {
		return hxUnReadCount;
	}

	public void setHxUnReadCount(Integer hxUnReadCount) {
		this.hxUnReadCount = hxUnReadCount;
	}

	@Override
	public String toString() {
		return "ServiceItem [userId=" + userId + ", name=" + name
				+ ", portrait=" + portrait + ", lastMsgType=" + lastMsgType
				+ ", lastMsg=" + lastMsg + ", lastMsgTime=" + lastMsgTime
				+ ", unReadMsgCount=" + unReadMsgCount + ", isVip=" + vip
				+ ", duration=" + duration + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((twAccount == null) ? 0 : twAccount.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServiceItem other = (ServiceItem) obj;
		if (twAccount == null) {
			if (other.twAccount != null)
				return false;
		} else if (!twAccount.equals(other.twAccount))
			return false;
		return true;
	}

	@Override
	public int compareTo(ServiceItem another) {
		if (another.getLastMsgTime() == this.getLastMsgTime())return 0;
		return (another.getLastMsgTime() - this.getLastMsgTime()) > 0l?1:-1;
	}
}
