/*
 * Serializable bundle of an account's verification state: an identity, two status values, a name,
 * three photos each kept as a local value and a remote http address, a certificate number, two
 * boolean permissions and an average score. It has only getters and setters, so nothing checks
 * that the paired fields agree.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class AuthState implements Serializable{
	private String identity;
	/**
	 * Status kept as an int while authStatus is a String; the code shows no mapping between them.
	 */
	private int zgStatus;
	private String authStatus;
	private String name;//姓名或医院名或经销商名称
	private String idcardImage;// 身份证照片
	/**
	 * The three http address fields start as empty strings, not null, so their getters return an
	 * empty string until set; the local image fields start null.
	 */
	private String idcardImageHttp="";// 身份证照片http地址
	private String personIdcardImage;// 手持身份证照片
	private String personIdcardImageHttp="";// 手持身份证照片http地址
	private String zgzhImage;// 从业证照片
	private String zgzhImageHttp="";// 从业证照片http地址
	private String zgzh;//从业证号
	/**
	 * Both permission flags default to false until set; their getters use the is prefix.
	 */
	private boolean twzx;//图文咨询权限
	private boolean dhzx;//电话咨询权限
	/**
	 * Float that stays 0 until set.
	 */
	private float avgScore;//平均分
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcardImageHttp() {
		return idcardImageHttp;
	}
	public void setIdcardImageHttp(String idcardImageHttp) {
		this.idcardImageHttp = idcardImageHttp;
	}
	public String getPersonIdcardImageHttp() {
		return personIdcardImageHttp;
	}
	public void setPersonIdcardImageHttp(String personIdcardImageHttp) {
		this.personIdcardImageHttp = personIdcardImageHttp;
	}
	public String getZgzhImageHttp() {
		return zgzhImageHttp;
	}
	public void setZgzhImageHttp(String zgzhImageHttp) {
		this.zgzhImageHttp = zgzhImageHttp;
	}
	public String getZgzh() {
		return zgzh;
	}
	public void setZgzh(String zgzh) {
		this.zgzh = zgzh;
	}
	public String getIdcardImage() {
		return idcardImage;
	}
	public void setIdcardImage(String idcardImage) {
		this.idcardImage = idcardImage;
	}
	public String getPersonIdcardImage() {
		return personIdcardImage;
	}
	public void setPersonIdcardImage(String personIdcardImage) {
		this.personIdcardImage = personIdcardImage;
	}
	public String getZgzhImage() {
		return zgzhImage;
	}
	public void setZgzhImage(String zgzhImage) {
		this.zgzhImage = zgzhImage;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
	public int getZgStatus() {
		return zgStatus;
	}
	public void setZgStatus(int zgStatus) {
		this.zgStatus = zgStatus;
	}
	public float getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}
	public boolean isTwzx() {
		return twzx;
	}
	public void setTwzx(boolean twzx) {
		this.twzx = twzx;
	}
	public boolean isDhzx() {
		return dhzx;
	}
	public void setDhzx(boolean dhzx) {
		this.dhzx = dhzx;
	}
	public String getAuthStatus() {
		return authStatus;
	}
	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}
	

}
