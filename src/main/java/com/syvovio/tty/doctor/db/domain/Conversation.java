/*
 * Maps rows of the ORMLite table hx_conversation, each recording one message of a conversation:
 * the conversation ID, the message ID, the message's creation time and a name. The id is generated
 * by the database on insert, so a new object keeps 0 until it is stored. The three columns marked
 * uniqueCombo form one combined unique constraint. Inserting a row whose conversation ID, message
 * ID and time all match an existing row therefore fails, while a row differing in any one of them
 * is accepted.
 */
package com.syvovio.tty.doctor.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hx_conversation")
public class Conversation {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "conversaction_id", canBeNull = false, uniqueCombo = true)
	private String conversactionId;
	@DatabaseField(columnName = "hx_msg_id", canBeNull = false ,  uniqueCombo = true)
	private String hxMsgId;
	@DatabaseField(columnName = "hx_msg_createTime", canBeNull = false ,  uniqueCombo = true)
	private long createTime;
	@DatabaseField(columnName = "hx_name", canBeNull = false )
	private String hxName;
	
	
	
	/**
	 * ORMLite needs a no-argument constructor to create objects when it reads rows back.
	 */
	public Conversation() {
		super();
	}

	

	/**
	 * Fills every non-null column except id, which the database assigns on insert.
	 */
	public Conversation(String hxName,String conversactionId, String hxMsgId,long createTime) {
		super();
		
		this.hxName = hxName;
		this.conversactionId = conversactionId;
		this.hxMsgId = hxMsgId;
		this.createTime = createTime;
	}



	public long getCreateTime() {
		return createTime;
	}



	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConversactionId() {
		return conversactionId;
	}

	public void setConversactionId(String conversactionId) {
		this.conversactionId = conversactionId;
	}

	public String getHxMsgId() {
		return hxMsgId;
	}

	public void setHxMsgId(String hxMsgId) {
		this.hxMsgId = hxMsgId;
	}

	
	
	public String getHxName() {
		return hxName;
	}



	public void setHxName(String hxName) {
		this.hxName = hxName;
	}



	@Override
	public String toString() {
		// Leaves out hxName and createTime.
		return "Conversation [id=" + id + ", conversactionId=" + conversactionId + ", hxMsgId=" + hxMsgId + "]";
	}

}
