/*
 * Common fields for monitor readings mapped by ORMLite: a generated id plus non-null uid, time and
 * mac columns, which the subclass tables inherit. The constructor fills the user id from the
 * cache, and dynamicData has no DatabaseField, so it lives only in memory.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.cache.Cache;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class BaseMonitorData implements Serializable {

	/**
	 * Set by the database on insert, so it is 0 on objects not yet saved.
	 */
	@DatabaseField(generatedId = true)
	protected int id;
	
	@DatabaseField(columnName = "uid", canBeNull = false)
	protected int userId;
	
	@DatabaseField(columnName = "time", canBeNull = false)
	protected long detectTime;
	
	@DatabaseField(columnName = "mac", canBeNull = false)
	protected String deviceMac;
	
	//是否是实时数据
	protected boolean dynamicData = false;
	
	/**
	 * Uses the cached user's id, or -1 when no user is cached; subclass constructors that take a
	 * uid overwrite it.
	 */
	public BaseMonitorData() {
		this.userId = (Cache.getInstance().getUser()==null)?-1:Cache.getInstance().getUser().getId();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getDetectTime() {
		return detectTime;
	}

	public void setDetectTime(long detectTime) {
		this.detectTime = detectTime;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public boolean isDynamicData() {
		return dynamicData;
	}

	public void setDynamicData(boolean dynamicData) {
		this.dynamicData = dynamicData;
	}
	
}
