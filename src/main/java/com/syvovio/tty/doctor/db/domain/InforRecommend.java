package com.syvovio.tty.doctor.db.domain;

/**
 * 资讯推荐：banner 上的推荐文章，icon2 为图片 url
 */
public class InforRecommend {

	private int id;
	private String title;
	private String icon2;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon2() {
		return icon2;
	}
	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}
}
