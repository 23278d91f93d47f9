/*
 * Holds a card's validity window as two long timestamps, plus a consultation package total and a
 * used count, all through plain accessors.
 */
package com.syvovio.tty.doctor.db.domain;

/*
 * 诊疗卡
 */
public class Diagnose {
    private int	id;
    private long startDate;
    private long endDate;
    /**
     * Nothing keeps consultUsed at or below this total, and nothing computes what remains, such as
     * 7 from a total of 10 with 3 used.
     */
    private int consultTotal;  // 咨询包总数
    private int consultUsed; // 咨询包已使用数量
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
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
    public int getConsultTotal() {
        return consultTotal;
    }
    public void setConsultTotal(int consultTotal) {
        this.consultTotal = consultTotal;
    }
    public int getConsultUsed() {
        return consultUsed;
    }
    public void setConsultUsed(int consultUsed) {
        this.consultUsed = consultUsed;
    }
}
