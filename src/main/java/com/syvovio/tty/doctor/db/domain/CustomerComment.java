/*
 * Plain bean for a consulter's rating of one consultation record: the record id it belongs to, a
 * float score, free text and a creation time. toString prints recordId, score and content inside
 * square brackets but leaves out createTime. For example, it gives [recordId = 5 score = 4.5
 * content = good].
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 咨询者评论的星级
 */
public class CustomerComment {
    private int recordId;
    private float score;
    private String content;
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[recordId = ").append(recordId).append(" ")
                .append("score = ").append(score).append(" ")
                .append("content = ").append(content).append("]");
        return buffer.toString();
    }
}
