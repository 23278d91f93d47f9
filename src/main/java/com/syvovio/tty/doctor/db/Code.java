/*
 * Serializable holder for invitation data: an invite URL and code plus the message texts used when
 * sharing, with only getters and setters.
 */
package com.syvovio.tty.doctor.db;

import java.io.Serializable;

public class Code implements Serializable {

	private String inviteUrl;
	private String inviteCode;//邀请码。
	private String inviteMessage;//分享邀请码 时 在薇信和短信的内容
	private String shareMessage;//分享应用 时 在薇信和短信的内容

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteMessage() {
		return inviteMessage;
	}

	public void setInviteMessage(String inviteMessage) {
		this.inviteMessage = inviteMessage;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

}
