/*
 * Holds one chat message as a plain bean that Android can pass between components as a Parcelable.
 * It carries the text and type, the direction, the creation time, voice length and URL, source and
 * small image paths, a message ID and a display mode. writeToParcel and the private Parcel
 * constructor must stay in step: both handle the same twelve values in the same order (four ints,
 * a long, six strings, then one more int). Adding, removing or reordering a field therefore means
 * changing both places together. toString prints every field for logging.
 */
package com.syvovio.tty.doctor.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsgEntity implements Parcelable {
	private int id;
	private int recordId;
	private String chatMsg;
	private String chatType;
	private long createTime;
	private int chatDirection;
	private int voiceDuration;//声音长度
	private String voiceUrl;
	private String sourceImage;
	private String smallImage;
    private String msgId; // 聊天消息ID
    private int displayMode; // 显示模式

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getSourceImage() {
		return sourceImage;
	}

	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getChatMsg() {
		return chatMsg;
	}
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}
	public String getChatType() {
		return chatType;
	}
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getChatDirection() {
		return chatDirection;
	}
	public void setChatDirection(int chatDirection) {
		this.chatDirection = chatDirection;
	}

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Android finds this public static field by name to rebuild objects from a Parcel; newArray
     * only allocates an array of the requested size with every slot null.
     */
    public static final Creator<ChatMsgEntity> CREATOR = new Creator<ChatMsgEntity>() {
        @Override
        public ChatMsgEntity createFromParcel(Parcel parcel) {
            return new ChatMsgEntity(parcel);
        }

        @Override
        public ChatMsgEntity[] newArray(int i) {
            return new ChatMsgEntity[i];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor that would need special
        // marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A Parcel stores no field names, so this write order is the whole layout: the constructor
        // below must read in exactly this order or values land in the wrong fields.
        parcel.writeInt(id);
        parcel.writeInt(recordId);
        parcel.writeInt(chatDirection);
        parcel.writeInt(voiceDuration);
        parcel.writeLong(createTime);
        parcel.writeString(chatMsg);
        parcel.writeString(chatType);
        parcel.writeString(voiceUrl);
        parcel.writeString(sourceImage);
        parcel.writeString(smallImage);
        parcel.writeString(msgId);
        parcel.writeInt(displayMode);
    }

    /**
     * Mirrors writeToParcel step by step; a string written as null comes back as null.
     */
    private ChatMsgEntity (Parcel parcel){
        this.id = parcel.readInt();
        this.recordId = parcel.readInt();
        this.chatDirection = parcel.readInt();
        this.voiceDuration = parcel.readInt();
        this.createTime = parcel.readLong();
        this.chatMsg = parcel.readString();
        this.chatType = parcel.readString();
        this.voiceUrl = parcel.readString();
        this.sourceImage = parcel.readString();
        this.smallImage = parcel.readString();
        this.msgId = parcel.readString();
        this.displayMode = parcel.readInt();
    }

    /**
     * Public no-arg constructor so callers can create an empty message and fill it through
     * setters, since the Parcel constructor is private.
     */
    public ChatMsgEntity(){
    }


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ChatMsgEntity{");
        buffer.append("id=").append(id);
        // String fields are wrapped in single quotes so an empty value shows as '' and a null one
        // as 'null' in logs.
        buffer.append(", chatMsg='").append(chatMsg).append('\'');
        buffer.append(", chatType='").append(chatType).append('\'');
        buffer.append(", recordId=").append(recordId);
        buffer.append(", createTime=").append(createTime);
        buffer.append(", chatDirection=").append(chatDirection);
        buffer.append(", voiceDuration=").append(voiceDuration);
        buffer.append(", voiceUrl='").append(voiceUrl).append('\'');
        buffer.append(", sourceImage='").append(sourceImage).append('\'');
        buffer.append(", smallImage='").append(smallImage).append('\'');
        buffer.append(", msgId='").append(msgId).append('\'');
        buffer.append(", displayMode=").append(displayMode);
        buffer.append('}');
        return buffer.toString();
    }
}
