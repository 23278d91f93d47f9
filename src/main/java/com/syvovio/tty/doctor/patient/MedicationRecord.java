/*
 * Serializable record of one medication entry: the planned time, a remark, the user and plan ids,
 * an hour and minute, a list of MedicationItem details, a row type and reminder settings.
 * MedicineReminderActivity receives it as the "drag_extra" intent extra and shows its remark, time
 * and details. Every field is a plain property with no checks.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class MedicationRecord implements Serializable {
    private int id;
    /**
     * MedicineReminderActivity formats this value with DateUtil.msecToDateTime, which treats it as
     * milliseconds.
     */
    private long drugTime;
    /**
     * Starts as an empty string, so a record whose remark is never set shows empty text. The
     * setter can still store null.
     */
    private String drugRemark = "";
    /**
     * Boxed, unlike id, so it can be null; unboxing a null value into an int would throw.
     */
    private Integer userId;
    private Integer planId;
    private String hour;
    private String minute;
    /**
     * Each entry appears in toString through MedicationItem's own toString.
     */
    private List<MedicationItem> details;
    /**
     * One of the four MedicationListStatus constants. No method in this class reads it.
     */
    private MedicationListStatus type;
    /** 提醒 */
    private String reminderTime;
    private String drugCycle;
    private int isReminder; // 提醒按钮是否是启动状态
    private String messageTip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDrugTime() {
        return drugTime;
    }

    public void setDrugTime(long drugTime) {
        this.drugTime = drugTime;
    }

    public String getDrugRemark() {
        return drugRemark;
    }

    public void setDrugRemark(String drugRemark) {
        this.drugRemark = drugRemark;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public List<MedicationItem> getDetails() {
        return details;
    }

    public void setDetails(List<MedicationItem> details) {
        this.details = details;
    }

    public MedicationListStatus getType() {
        return type;
    }

    public void setType(MedicationListStatus type) {
        this.type = type;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getDrugCycle() {
        return drugCycle;
    }

    public void setDrugCycle(String drugCycle) {
        this.drugCycle = drugCycle;
    }

    public int getIsReminder() {
        return isReminder;
    }

    public void setIsReminder(int isReminder) {
        this.isReminder = isReminder;
    }

    public String getMessageTip() {
        return messageTip;
    }

    public void setMessageTip(String messageTip) {
        this.messageTip = messageTip;
    }

    /**
     * Prints every field, including the nested details list and the name of the type constant.
     */
    @Override
    public String toString() {
        return "MedicationRecord{" +
               "id=" + id +
               ", drugTime=" + drugTime +
               ", drugRemark='" + drugRemark + '\'' +
               ", userId=" + userId +
               ", planId=" + planId +
               ", hour='" + hour + '\'' +
               ", minute='" + minute + '\'' +
               ", details=" + details +
               ", type=" + type +
               ", reminderTime='" + reminderTime + '\'' +
               ", drugCycle='" + drugCycle + '\'' +
               ", isReminder=" + isReminder +
               ", messageTip='" + messageTip + '\'' +
               '}';
    }


    /**
     * Enum constants are serializable by name, so the type field survives passing the record
     * through an Intent.
     */
    public enum MedicationListStatus {
        TYPE_TEXT, TYPE_TIME, TYPE_CONTENT, TYPE_TIP
    }
}
