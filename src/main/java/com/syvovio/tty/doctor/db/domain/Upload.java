/*
 * Holds the storage path that a file upload returns.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 上传文件后返回的存储路径
 */
public class Upload {

	private String storagePath;
	public String getStoragePath() {
		return storagePath;
	}
	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}
}
