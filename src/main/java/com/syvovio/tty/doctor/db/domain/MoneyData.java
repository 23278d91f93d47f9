package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 收入明细，amount 为正是收入，为负是支出
 */
public class MoneyData implements Serializable {

	private double amount;
	private String typeName;
	private long createTime;
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
