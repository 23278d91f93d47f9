/*
 * Holds an image's id, its file path and a selection flag that setChosen can toggle.
 */
package com.syvovio.tty.doctor.db.domain;

public class Image {
	private int imageId;
	private String absolutePath;// 图片的文件绝对路径
	private boolean chosen;

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

	/**
	 * The accessor names carry an m prefix that the fields lack.
	 */
	public int getmImageId() {
		return imageId;
	}

	public void setmImageId(int id) {
		this.imageId = id;
	}

	public String getmAbsolutePath() {
		return absolutePath;
	}

	public void setmAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
}
