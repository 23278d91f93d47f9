/*
 * Serializable holder for one phone-service remark: its id, text and time in a long, plus the list
 * of PhoneServiceBean records under it.
 */
package com.syvovio.tty.doctor.workspace;

import java.io.Serializable;
import java.util.List;

public class PhoneRemarkBean  implements Serializable{

	private int id;
	private String remark;
	private long remarkTime;
	/**
	 * Reached through getRecordItemList and setRecordItemList, whose names differ from this
	 * field's.
	 */
	private List<PhoneServiceBean> recordItems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(long remarkTime) {
		this.remarkTime = remarkTime;
	}

	public List<PhoneServiceBean> getRecordItemList() {
		return recordItems;
	}

	public void setRecordItemList(List<PhoneServiceBean> recordItemList) {
		this.recordItems = recordItemList;
	}

	@Override
	public String toString() {
		// Prints only the id and the record list, not the remark text or time.
		return "PhoneRemarkBean [id=" + id + ", recordItemList=" + recordItems
				+ "]";
	}

	
}
