package com.syvovio.tty.doctor.db.domain;

import java.util.List;

/**
 * 患者的一次自测：在 HealthTestRecord 之上加提交时间和各量表结果；status 为 2 表示医生已评价
 */
public class PatientSelfTestDetail extends HealthTestRecord {

    private long commitTime;
    private List<SelfTestUttis> uttis;

    public long getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }

    public List<SelfTestUttis> getUttis() {
        return uttis;
    }

    public void setUttis(List<SelfTestUttis> uttis) {
        this.uttis = uttis;
    }
}
