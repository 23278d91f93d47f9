/*
 * Serializable holder for one phone-consult item, filled from the JSON that PhoneServiceModel
 * parses and read by the activity's adapter to draw a row.
 */
package com.syvovio.tty.doctor.workspace;

import java.io.Serializable;

public class PhoneServiceBean implements Serializable {

	private Integer id;

	private String chatMsg;

	private String chatType;

	private Integer recordId;

	/**
	 * Time in milliseconds, shown through DateUtil.msecToDateTime on every row type.
	 */
	private long createTime;

	private Integer chatDirection;

	/**
	 * Passed to DateUtil.getTimeDuration for the call-length label of connected rows.
	 */
	private Integer voiceDuration;

	private String sourceImage;

	private String smallImage;

	private String voiceUrl;

	private String msgId;

	private Integer syncFlag;

	private String netResourceUrl;

	private String hxSecret;

	/**
	 * The adapter's switch unboxes this value, so it must be non-null when a row is bound. -1, 0,
	 * 1, 2 and 3 choose the not-connected, connected, ignored and two notified layouts.
	 */
	private Integer status;

	private long dealTime;

	/**
	 * Already-formatted text, put directly into the size label without conversion.
	 */
	private String voiceFileSize;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public Integer getRecordId() {
		return recordId;
	}

	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Integer getChatDirection() {
		return chatDirection;
	}

	public void setChatDirection(Integer chatDirection) {
		this.chatDirection = chatDirection;
	}

	public Integer getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(Integer voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getSourceImage() {
		return sourceImage;
	}

	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Integer getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(Integer syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getNetResourceUrl() {
		return netResourceUrl;
	}

	public void setNetResourceUrl(String netResourceUrl) {
		this.netResourceUrl = netResourceUrl;
	}

	public String getHxSecret() {
		return hxSecret;
	}

	public void setHxSecret(String hxSecret) {
		this.hxSecret = hxSecret;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public long getDealTime() {
		return dealTime;
	}

	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}

	public String getVoiceFileSize() {
		return voiceFileSize;
	}

	public void setVoiceFileSize(String voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}

	/**
	 * Lists every field, so logging an item prints all of its values.
	 */
	@Override
	public String toString() {
		return "PhoneServiceBean [id=" + id + ", chatMsg=" + chatMsg
				+ ", chatType=" + chatType + ", recordId=" + recordId
				+ ", createTime=" + createTime + ", chatDirection="
				+ chatDirection + ", voiceDuration=" + voiceDuration
				+ ", sourceImage=" + sourceImage + ", smallImage=" + smallImage
				+ ", voiceUrl=" + voiceUrl + ", msgId=" + msgId + ", syncFlag="
				+ syncFlag + ", netResourceUrl=" + netResourceUrl
				+ ", hxSecret=" + hxSecret + ", status=" + status
				+ ", dealTime=" + dealTime + ", voiceFileSize=" + voiceFileSize
				+ "]";
	}

}
