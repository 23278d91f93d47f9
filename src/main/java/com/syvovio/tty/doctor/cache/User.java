/*
 * Serializable record of the signed-in doctor's profile, held by Cache and saved to disk with it.
 * It carries identity and contact fields, a tw account and password pair, a ytx pair, an average
 * score, personal details, bank card details and a status value. It is a plain bean with one
 * getter and setter per field and no checks on values. Because it is saved as part of Cache and
 * declares no serialVersionUID, adding, removing or retyping fields changes the stored form, and a
 * copy saved earlier may then fail to restore.
 */
package com.syvovio.tty.doctor.cache;

import java.io.Serializable;

/**
 * 用户实体
 * 
 */
public class User implements Serializable,Cloneable {
	/**
	 * Starts at -1, which Cache.isAuthed treats as not signed in and Cache.getUserId also returns
	 * when no user is stored; a real account's id must differ from -1.
	 */
	private int id =-1;// 用户ID
	private String mobile;// 用户手机
	private String login;// 登录账号
	private long createTime; // 用户创建时间
	private String twAccount; // 通讯账号
	private String twPwd; // 通讯密码
	private int avgScore;// 平均分
	private String portrait;// 头像
	private String career; // 职业
	private String bloodType;// 血型
	private String name;// 姓名
	private int bank;// 银行
	private String bankCardholder;// 卡持有人
	private String bankCardNo;// 卡号
	private String bankName;// 银行名称
	/**
	 * Read and written through Cache's doctor status accessors; Cache reports 0 when no user is
	 * stored, and its setter does nothing then.
	 */
	private int status;// 状态
    private String ytxAccount;
    private String ytxPwd;

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTwAccount() {
		return twAccount;
	}

	public void setTwAccount(String twAccount) {
		this.twAccount = twAccount;
	}

	public String getTwPwd() {
		return twPwd;
	}

	public void setTwPwd(String twPwd) {
		this.twPwd = twPwd;
	}

	public int getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBank() {
		return bank;
	}

	public void setBank(int bank) {
		this.bank = bank;
	}

	public String getBankCardholder() {
		return bankCardholder;
	}

	public void setBankCardholder(String bankCardholder) {
		this.bankCardholder = bankCardholder;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getYtxAccount() {
		return ytxAccount;
	}

	public void setYtxAccount(String ytxAccount) {
		this.ytxAccount = ytxAccount;
	}

	public String getYtxpwd() {
		return ytxPwd;
	}

	public void setYtxpwd(String ytxPwd) {
		this.ytxPwd = ytxPwd;
	}

	/**
	 * Lists each field except ytxAccount and ytxPwd, in declaration order.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", mobile=" + mobile + ", login=" + login
				+ ", createTime=" + createTime + ", twAccount=" + twAccount
				+ ", twPwd=" + twPwd + ", avgScore=" + avgScore
				+ ", portrait=" + portrait + ", career=" + career
				+ ", bloodType=" + bloodType + ", name=" + name + ", bank="
				+ bank + ", bankCardholder=" + bankCardholder
				+ ", bankCardNo=" + bankCardNo + ", bankName=" + bankName
				+ ", status=" + status + "]";
	}
}
