/*
 * Models one customer consultation order as the doctor side sees it: the session, the user's
 * profile values, and nested user, person, consult, consult type, latest chat record, warning and
 * doctor objects. equals and hashCode match objects by session alone. compareTo sorts newest first
 * by getMessageTime, which prefers the latest chat record's time over the order's own createTime.
 * copyKeyFile refreshes an existing object from a newer copy while keeping its state fields and
 * latest record. getUserName builds a display name from the user, then the person's fields,
 * masking long login or mobile strings, and finally falls back to the user id.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.Date;

public class CustomermConsult implements Serializable,Comparable {
	private int id;
	private int userId;
	private String session;
	private long createTime;
	private int userAge;
	private int userGender;
	private String userDept;
	private int consultState;
	private int isComment;
	private String warningType;
	private int chatGetDataType;
	private User user;
	private ConsultRecordItem consultRecordItem;
	private Persion person;
	private ConsultType consultType;
	private Consult consult;
	private Warning warningInfo;
	private int userTestTopicId; // 体测ID
	private int drugAdviceApplyId; // 处方ID
	/**
	 * Starts at -1 from the constructor; isTwSfActived is true only for 1.
	 */
	private int isquestioned;
    private DoctorInfo doctor;
    
    public CustomermConsult() {
        // Starting at -1 rather than the default 0 means isTwSfActived stays false until something
        // sets the value to exactly 1.
        isquestioned = -1;
    }
	
	/**
	 * 拷入其他的咨询订单，只拷入变化的关键数据
	 * @param src 被copy的slave源对象
	 */
	public void copyKeyFile(CustomermConsult src){
	    // Copies the identity and profile fields plus the user, person, consult type, consult and
	    // warning references. consultState, isComment, warningType, consultRecordItem,
	    // isquestioned, userTestTopicId, drugAdviceApplyId and doctor keep this object's current
	    // values. The nested objects are shared references, not clones, so a later change made
	    // through either order shows in both.
	    this.id = src.getId();
	    this.userId = src.getUserId();
	    this.session = src.getSession();
	    this.createTime = src.getCreateTime();
	    this.userAge = src.getUserAge();
	    this.userGender = src.getUserGender();
	    this.userDept = src.getUserDept();
	    this.chatGetDataType = src.getChatGetDataType();
	    // getUser and getPerson create empty objects on src when its fields are null, so after
	    // this copy both orders hold the same non-null user and person instances.
	    this.user = src.getUser();
	    this.person = src.getPerson();
	    this.consultType = src.getConsultType();
	    this.consult =  src.getConsult();
	    this.warningInfo = src.getWarningInfo();
	}

	public Warning getWarningInfo() {
		return warningInfo;
	}

	public void setWarningInfo(Warning warningInfo) {
		this.warningInfo = warningInfo;
	}

	public int getConsultState() {
		return consultState;
	}

	public String getWarningType() {
		return warningType;
	}

	public void setWarningType(String warningType) {
		this.warningType = warningType;
	}

	public int getIsComment() {
		return isComment;
	}


	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public int getChatGetDataType() {
		return chatGetDataType;
	}

	public void setChatGetDataType(int chatGetDataType) {
		this.chatGetDataType = chatGetDataType;
	}

	public void setConsultState(int consultState) {
		this.consultState = consultState;
	}

	public Consult getConsult() {
		return consult;
	}

	public void setConsult(Consult consult) {
		this.consult = consult;
	}

	public ConsultType getConsultType() {
		return consultType;
	}

	public void setConsultType(ConsultType consultType) {
		this.consultType = consultType;
	}

	public Persion getPerson() {
		// Creates an empty Persion on first access so callers never get null. getUserName reads
		// the field directly instead, so its person branch only runs once getPerson or setPerson
		// has set the field.
		if(person == null){
			person = new Persion();
		}
		return person;
	}

	public void setPerson(Persion person) {
		this.person = person;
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
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getUserAge() {
		return userAge;
	}
	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}
	public int getUserGender() {
		return userGender;
	}
	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
	public String getUserDept() {
		return userDept;
	}
	public void setUserDept(String userDept) {
		this.userDept = userDept;
	}

	public int getIsquestioned() {
		return isquestioned;
	}

	public void setIsquestioned(int sub_tw) {
		this.isquestioned = sub_tw;
	}

	public boolean isTwSfActived(){
		// True only when isquestioned is exactly 1; both the constructor's -1 and 0 give false.
		return isquestioned == 1;
	}

	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName(){
		// Tries the user's name, then the person's name, login and mobile, then the userId as
		// text, treating an empty string as missing at each step. getUser creates an empty User if
		// none is set, so this call cannot hit a null user, and the else branch below can read the
		// user field directly.
		String mName = getUser().getName();

		if(mName != null && !"".equals(mName)){  //名字
			return mName;
		}

		// Checks the field rather than calling getPerson, so a missing person goes to the
		// twAccount branch instead of a freshly created empty Persion.
		if(person != null){
			mName = person.getName();
			if(mName != null &&!"".equals(mName)){
				return mName;
			}

			mName = person.getLogin();
			if(mName != null && !"".equals(mName)){
				// Keeps the first 3 and everything from index 7, hiding indexes 3 to 6. For
				// example, 12345678901 becomes 123****8901, and an 8-character login abcdefgh
				// becomes abc****h.
				if(mName.length() > 7){
					return mName.substring(0,3) + "****"+ mName.substring(7,mName.length());
				}
				return mName;
			}

			// A mobile of 7 characters or fewer skips masking and is returned unchanged by the
			// check below; an empty or null mobile falls through to the userId.
			mName = person.getMoblie();  //手机号中间4位隐藏
			if(mName != null){
				if(mName.length() > 7){
					return mName.substring(0,3) + "****"+ mName.substring(7,mName.length());
				}
			}

			if(mName != null &&!"".equals(mName)){
				return mName;
			}

			// Last resort: the numeric userId as text, which is "0" if it was never set.
			return getUserId()+"";
		}else{
			// Without a person, twAccount is returned as stored, possibly null or empty; no
			// masking or userId fallback applies on this path.
			mName = user.getTwAccount();
			return mName;
		}
	}

    public long getMessageTime(){
        long time;
        // Uses the latest chat record's time when one is attached, otherwise the order's own
        // createTime; compareTo sorts on this value.
        ConsultRecordItem item =  getConsultRecordItem();
        if(item != null){
            time = item.getCreateTime();
        }else{
            time = getCreateTime();
        }
        return time;
    }

	/**
	 * 获取最后一条消息的ID
	 * @return
	 */
	public String getMessageId(){
		// Returns null both when no chat record is attached and when its msgId is null or empty,
		// so callers need only a single null check.
		String messageId = null;
		ConsultRecordItem item =  getConsultRecordItem();
		if(item != null){
			messageId = item.getMsgId();
			if(messageId == null || "".equals(messageId)){
				messageId = null;
			}
		}
		return messageId;
	}

	public User getUser() {
		if(user == null){
			user = new User();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ConsultRecordItem getConsultRecordItem() {
		return consultRecordItem;
	}

	public void setConsultRecordItem(ConsultRecordItem consultRecordItem) {
		this.consultRecordItem = consultRecordItem;
	}

    public int getUserTestTopicId() {
        return userTestTopicId;
    }

    public void setUserTestTopicId(int userTestTopicId) {
        this.userTestTopicId = userTestTopicId;
    }

    public int getDrugAdviceApplyId() {
        return drugAdviceApplyId;
    }

    public void setDrugAdviceApplyId(int drugAdviceApplyId) {
        this.drugAdviceApplyId = drugAdviceApplyId;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString; warningType is not included.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CustomermConsult{");
        buffer.append("id=").append(id);
        buffer.append(", userId=").append(userId);
        buffer.append(", session='").append(session).append('\'');
        buffer.append(", createTime=").append(createTime);
        buffer.append(", userAge=").append(userAge);
        buffer.append(", userGender=").append(userGender);
        buffer.append(", userDept='").append(userDept).append('\'');
        buffer.append(", consultState=").append(consultState);
        buffer.append(", isComment=").append(isComment);
        buffer.append(", isquestioned=").append(isquestioned);
        buffer.append(", chatGetDataType=").append(chatGetDataType);
        buffer.append(", user=").append(user);
        buffer.append(", consultRecordItem=").append(consultRecordItem);
        buffer.append(", person=").append(person);
        buffer.append(", consultType=").append(consultType);
        buffer.append(", consult=").append(consult);
        buffer.append(", warningInfo=").append(warningInfo);
        buffer.append(", userTestTopicId=").append(userTestTopicId);
        buffer.append(", drugAdviceApplyId=").append(drugAdviceApplyId);
        buffer.append(", doctor=").append(doctor);
        buffer.append('}');
        return buffer.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two orders are equal when their session strings are equal, whatever their other fields
        // hold. obj is expected to be a CustomermConsult and this object's session to be non-null,
        // since both are used without checks.
        CustomermConsult other = (CustomermConsult) obj;
        return this.getSession().equals(other.getSession());
    }

    @Override
    public int hashCode() {
        // Hashes the same session that equals compares, so equal orders land in the same bucket of
        // hash-based collections; a null session hashes to 0.
        return session == null ? 0 : session.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        // Sorts by getMessageTime descending: with times 2000 and 1000, the 2000 object gets -1
        // and sorts first, and equal times give 0. It compares with > and < rather than
        // subtracting, which avoids overflow when turning a long difference into an int.
        CustomermConsult anotherOne = (CustomermConsult)another;
        long anotherTime = anotherOne.getMessageTime();
        // 从大到小排序
        long thisTime = this.getMessageTime();
        return thisTime > anotherTime ? -1 : (thisTime < anotherTime ? 1 : 0);
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    /**
     * Static nested bean for the consulting user's profile; getUserName reads its name and
     * twAccount.
     */
    public static class User implements Serializable {
		private int id;
		private String portrait;
		private String career;
		private String bloodType;
		private String name;
		private String twAccount;
		private String department;
		private int avgScore;
		private int status;
		
		
		public String getTwAccount() {
			return twAccount;
		}
		public void setTwAccount(String twAccount) {
			this.twAccount = twAccount;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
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
		public String getDepartment() {
			return department;
		}
		public void setDepartment(String department) {
			this.department = department;
		}
		public int getAvgScore() {
			return avgScore;
		}
		public void setAvgScore(int avgScore) {
			this.avgScore = avgScore;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		public String toString() {
			return "User [id=" + id + ", portrait=" + portrait + ", career=" + career + ", bloodType=" + bloodType
					+ ", name=" + name + ", twAccount=" + twAccount + ", department=" + department + ", avgScore="
					+ avgScore + ", status=" + status + "]";
		}
		
	}
	
	/**
	 * Non-static inner class, so every instance keeps a reference to an enclosing
	 * CustomermConsult. It can only be created through an outer object, and Java serialization
	 * writes that outer object along with it.
	 */
	public class Consult implements Serializable{
		private int id;
		private int doctorId;
		private long startDate;
		private long endDate;
		private String consultTypeId;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(int doctorId) {
			this.doctorId = doctorId;
		}
		public long getStartDate() {
			return startDate;
		}
		public void setStartDate(long startDate) {
			this.startDate = startDate;
		}
		public long getEndDate() {
			return endDate;
		}
		public void setEndDate(long endDate) {
			this.endDate = endDate;
		}
		public String getConsultTypeId() {
			return consultTypeId;
		}
		public void setConsultTypeId(String consultTypeId) {
			this.consultTypeId = consultTypeId;
		}
		@Override
		public String toString() {
			return "Consult [id=" + id + ", doctorId=" + doctorId + ", startDate=" + startDate + ", endDate=" + endDate
					+ ", consultTypeId=" + consultTypeId + "]";
		}
	}
	
	/**
	 * Static nested bean naming the consultation type by id and activity name, with its own
	 * creation time.
	 */
	public static class ConsultType implements Serializable{
		private int id;
		private String activityName;
		private long createTime;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getActivityName() {
			return activityName;
		}
		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		@Override
		public String toString() {
			return "ConsultType [id=" + id + ", activityName=" + activityName + ", createTime=" + createTime + "]";
		}
	}
	
	/**
	 * Non-static inner class like Consult; getPerson creates one through the implicit outer
	 * instance. name, login and moblie are the fallback sources for getUserName.
	 */
	public class Persion implements Serializable{
		private int id;
		private String name;
		private String moblie;
		private String login;
		private int gender;
		public int getGender() {
			return gender;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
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
		public String getMoblie() {
			return moblie;
		}
		public void setMoblie(String moblie) {
			this.moblie = moblie;
		}
		public String getLogin() {
			return login;
		}
		public void setLogin(String login) {
			this.login = login;
		}
		@Override
		public String toString() {
			return "Persion [id=" + id + ", name=" + name + ", moblie=" + moblie + ", login=" + login + ", gender="
					+ gender + "]";
		}
	}
	
	/**
	 * Latest chat record attached to the order; its createTime drives getMessageTime and its msgId
	 * drives getMessageId. chatDirection is held as a String here, while ChatMsgEntity holds it as
	 * an int.
	 */
	public static class ConsultRecordItem implements Serializable{
		private int id;
		private String chatMsg;
		private String chatType;
		private long createTime;
		private String chatDirection;
		private int voiceDuration;
		private String msgId;   //聊天消息的ID
		private int status;
		private String chatData;
		
		public int getVoiceDuration() {
			return voiceDuration;
		}
		public void setVoiceDuration(int voiceDuration) {
			this.voiceDuration = voiceDuration;
		}
		public String getChatDirection() {
			return chatDirection;
		}
		public void setChatDirection(String chatDirection) {
			this.chatDirection = chatDirection;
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
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public String getMsgId() {
			return msgId;
		}
		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getChatData() {
			return chatData;
		}
		public void setChatData(String chatData) {
			this.chatData = chatData;
		}
        @Override
        public String toString() {
            // chatData is not included in the output.
            StringBuffer buffer = new StringBuffer();
            buffer.append("ConsultRecordItem{");
            buffer.append("id=").append(id);
            buffer.append(", chatMsg='").append(chatMsg).append('\'');
            buffer.append(", chatType='").append(chatType).append('\'');
            buffer.append(", createTime=").append(createTime);
            buffer.append(", chatDirection='").append(chatDirection).append('\'');
            buffer.append(", voiceDuration=").append(voiceDuration);
            buffer.append(", msgId='").append(msgId).append('\'');
            buffer.append(", status=").append(status);
            buffer.append('}');
            return buffer.toString();
        }
	}

	/**
	 * A health reading tied to a user and a doctor. The boxed Integer and Float fields can hold
	 * null when a value is absent, unlike plain int fields, and most readings are kept as strings.
	 */
	public static class Warning implements Serializable{
		private Integer id;
		private Integer userId;
		private Integer doctorId;
		private Date detectTime;
		private Integer detectType;
		//血脂
		private String retBloodFat;
		//尿酸
		private Float retBlooduricacid;
		//血压
		private String retDiastolic;
		private String retSystolic;
		private String retPulse;
		//糖
		private String retBloodglucose;
		//孕检
		private String retFetusvoice;
		private String retFetusvoiceUrl;
		private  String isNormal;
		private String dealingStatus;
		private int retBloodglucoseStatus;
		
		
		public int getRetBloodglucoseStatus() {
			return retBloodglucoseStatus;
		}
		public void setRetBloodglucoseStatus(int retBloodglucoseStatus) {
			this.retBloodglucoseStatus = retBloodglucoseStatus;
		}
		public String getDealingStatus() {
			return dealingStatus;
		}
		public void setDealingStatus(String dealingStatus) {
			this.dealingStatus = dealingStatus;
		}
		public String getIsNormal() {
			return isNormal;
		}
		public void setIsNormal(String isNormal) {
			this.isNormal = isNormal;
		}
		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public Integer getUserId() {
			return userId;
		}
		public void setUserId(Integer userId) {
			this.userId = userId;
		}
		public Integer getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(Integer doctorId) {
			this.doctorId = doctorId;
		}
		public Date getDetectTime() {
			return detectTime;
		}
		public void setDetectTime(Date detectTime) {
			this.detectTime = detectTime;
		}
		public Integer getDetectType() {
			return detectType;
		}
		public void setDetectType(Integer detectType) {
			this.detectType = detectType;
		}
		public String getRetBloodFat() {
			return retBloodFat;
		}
		public void setRetBloodFat(String retBloodFat) {
			this.retBloodFat = retBloodFat;
		}
		public Float getRetBlooduricacid() {
			return retBlooduricacid;
		}
		public void setRetBlooduricacid(Float retBlooduricacid) {
			this.retBlooduricacid = retBlooduricacid;
		}
		public String getRetDiastolic() {
			return retDiastolic;
		}
		public void setRetDiastolic(String retDiastolic) {
			this.retDiastolic = retDiastolic;
		}
		public String getRetSystolic() {
			return retSystolic;
		}
		public void setRetSystolic(String retSystolic) {
			this.retSystolic = retSystolic;
		}
		public String getRetPulse() {
			return retPulse;
		}
		public void setRetPulse(String retPulse) {
			this.retPulse = retPulse;
		}
		public String getRetBloodglucose() {
			return retBloodglucose;
		}
		public void setRetBloodglucose(String retBloodglucose) {
			this.retBloodglucose = retBloodglucose;
		}
		public String getRetFetusvoice() {
			return retFetusvoice;
		}
		public void setRetFetusvoice(String retFetusvoice) {
			this.retFetusvoice = retFetusvoice;
		}
		public String getRetFetusvoiceUrl() {
			return retFetusvoiceUrl;
		}
		public void setRetFetusvoiceUrl(String retFetusvoiceUrl) {
			this.retFetusvoiceUrl = retFetusvoiceUrl;
		}
		@Override
		public String toString() {
			// isNormal, dealingStatus and retBloodglucoseStatus are left out.
			return "Warning [id=" + id + ", userId=" + userId + ", doctorId=" + doctorId + ", detectTime=" + detectTime
					+ ", detectType=" + detectType + ", retBloodFat=" + retBloodFat + ", retBlooduricacid="
					+ retBlooduricacid + ", retDiastolic=" + retDiastolic + ", retSystolic=" + retSystolic
					+ ", retPulse=" + retPulse + ", retBloodglucose=" + retBloodglucose + ", retFetusvoice="
					+ retFetusvoice + ", retFetusvoiceUrl=" + retFetusvoiceUrl + "]";
		}
	}
}
