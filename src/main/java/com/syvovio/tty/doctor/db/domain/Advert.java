/*
 * Plain holder for one advert, filled through setters and read through getters, with no database
 * mapping and no checks on any value.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 广告
 */
public class Advert {
	private int id;//广告id
	private String name;//广告名称
	private String intro;//广告介绍
	private String imageUrl;//广告图片url
	private String type;//广告类型
	private String toUrl;//广告跳转网页url
	private long createTime;//创建时间
	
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getToUrl() {
		return toUrl;
	}
	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * Every field appears in declaration order; string concatenation prints unset strings as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "Advert [id=" + id + ", name=" + name + ", intro=" + intro
				+ ", imageUrl=" + imageUrl + ", type=" + type + ", toUrl="
				+ toUrl + ", createTime=" + createTime + "]";
	}
	
}
