/*
 * Holds one health assessment record with its ids, scores, timestamps, and the doctor and topic it
 * belongs to. The status field tells whether the assessment is finished, and getHealthEvaluated
 * supplies the finished value to compare against.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 根据recordId 判断测评是否完成 是则有评测结果 日期 和结果状态 result
 */
public class HealthTestRecord implements Serializable {

    private int id;
    private int recordId;
    /**
     * total and result are strings, so no numeric score is parsed or checked here.
     */
    private String total;
    /**
     * createTime and resultTime are longs, though toString prints them inside quotes.
     */
    private long createTime;
    private int status;// 测试状态（0：未测试 1：测试完成）
    private String result;
    private long resultTime;
    private String doctorName;
    private String topicName;
    private String deptName;
    private String rank;

    /**
     * Returns 1, the status code for a completed test, so callers can write getStatus() ==
     * getHealthEvaluated() instead of a literal.
     */
    public static int getHealthEvaluated() {
        return 1;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getResultTime() {
        return resultTime;
    }

    public void setResultTime(long resultTime) {
        this.resultTime = resultTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public String toString() {
        // Leaves out topicName, deptName and rank, so two records that differ only in those print
        // the same.
        return "HealthTestRecord{" +
                "id=" + id +
                ", recordId=" + recordId +
                ", total='" + total + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status=" + status +
                ", result='" + result + '\'' +
                ", resultTime='" + resultTime + '\'' +
                ", doctorName='" + doctorName + '\'' +
                '}';
    }
}
