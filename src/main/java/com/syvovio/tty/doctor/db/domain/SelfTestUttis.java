/*
 * Result of one scale: its name, the total and the scoring standard as strings, a nested
 * RiskAssessment holding the level, and each question's answer in uttds. Values are held exactly
 * as set and nothing is computed from the questions, so total is not checked against the sum of
 * their scores.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 一个量表的结果：量表名、总分、风险等级、各题答案和评分标准
 */
public class SelfTestUttis implements Serializable {

    private String topicName;
    private String total;
    private RiskAssessment riskAssessment;
    /**
     * Per-question answers, in the order the list was given; null until set.
     */
    private List<SelfTestQuestion> uttds;
    private String standard;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public RiskAssessment getRiskAssessment() {
        return riskAssessment;
    }

    public void setRiskAssessment(RiskAssessment riskAssessment) {
        this.riskAssessment = riskAssessment;
    }

    public List<SelfTestQuestion> getUttds() {
        return uttds;
    }

    public void setUttds(List<SelfTestQuestion> uttds) {
        this.uttds = uttds;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * 风险等级：red、yellow、green
     */
    public static class RiskAssessment implements Serializable {

        /**
         * A free string; nothing here limits it to the three colours named above.
         */
        private String level;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
