/*
 * Describes an available version: where to download it, the md5 to compare the download against,
 * and whether the upgrade is forced.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 新版本信息：下载地址、md5、是否强制升级
 */
public class VersionBean {

	private String url;
	private String md5;
	private boolean forceUpgrade;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public boolean isForceUpgrade() {
		return forceUpgrade;
	}
	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
}
