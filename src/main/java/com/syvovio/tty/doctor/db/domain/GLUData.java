/*
 * Persists one blood glucose reading through ORMLite in table glu_data, and classifies a glucose
 * value as NORMAL, WARNING or DANGER. The three static classifiers share the same low bounds and
 * the same 16.7 danger ceiling, and differ only in the upper normal bound: 6.1, 7.8 or 11.1. Each
 * classifier starts at NORMAL, which the WARNING test and then the DANGER test may overwrite.
 */
package com.syvovio.tty.doctor.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "glu_data")
public class GLUData extends BaseMonitorData {

    public GLUData() {
        super();
    }

    public GLUData(double monitorValue) {
        super();
        retBloodglucose = monitorValue;
    }

    /**
     * Assigns inherited fields directly instead of through setters; the float reading is widened
     * to double, so a value like 5.6f is stored as about 5.599999904632568.
     */
    public GLUData(int userId, float glu, long time, String mac) {
        this.userId = userId;
        this.retBloodglucose = glu;
        this.detectTime = time;
        this.deviceMac = mac;
    }

    /** 监测血糖值 */
    @DatabaseField(columnName = "sugar", canBeNull = false)
    private double retBloodglucose;

    /** 监测状态 */
    @DatabaseField(columnName = "status", canBeNull = false)
    private int retBloodglucoseStatus;

    /**
     * 空腹正常范围：3.9-6.1 餐前的正常范围：3.9-7.8 餐后2小时的正常范围：3.9-11.1
     *
     * @param bloodSugar
     * @return
     */
    public static ChartData.State getNullState(double bloodSugar) {
        ChartData.State state = ChartData.State.NORMAL;
        // For example, 7.0 is WARNING here but NORMAL in getBeforeState; 3.9 and 6.1 themselves
        // are NORMAL, and 2.8 is WARNING.
        if ((bloodSugar > 6.1 && bloodSugar <= 16.7) || (bloodSugar >= 2.8 && bloodSugar < 3.9)) {
            state = ChartData.State.WARNING;
        }
        // These ranges are disjoint from the WARNING test, so the order of the two tests matters
        // only if the bounds change; 16.7 is WARNING and 16.8 is DANGER.
        if (bloodSugar > 16.7 || bloodSugar < 2.8) {
            state = ChartData.State.DANGER;
        }
        return state;
    }

    /**
     * 空腹正常范围：3.9-6.1 餐前的正常范围：3.9-7.8 餐后2小时的正常范围：3.9-11.1
     *
     * @param bloodSugar
     * @return
     */
    public static ChartData.State getBeforeState(double bloodSugar) {
        ChartData.State state = ChartData.State.NORMAL;
        if ((bloodSugar > 7.8 && bloodSugar <= 16.7) || (bloodSugar >= 2.8 && bloodSugar < 3.9)) {
            state = ChartData.State.WARNING;
        }
        if (bloodSugar > 16.7 || bloodSugar < 2.8) {
            state = ChartData.State.DANGER;
        }
        return state;
    }

    /**
     * 空腹正常范围：3.9-6.1 餐前的正常范围：3.9-7.8 餐后2小时的正常范围：3.9-11.1
     *
     * @param bloodSugar
     * @return
     */
    public static ChartData.State getAfterState(double bloodSugar) {
        ChartData.State state = ChartData.State.NORMAL;
        // With the 11.1 bound, 10.0 stays NORMAL after a meal, while the same value is WARNING in
        // both other classifiers.
        if ((bloodSugar > 11.1 && bloodSugar <= 16.7) || (bloodSugar >= 2.8 && bloodSugar < 3.9)) {
            state = ChartData.State.WARNING;
        }
        if (bloodSugar > 16.7 || bloodSugar < 2.8) {
            state = ChartData.State.DANGER;
        }
        return state;
    }

    public double getRetBloodglucose() {
        return retBloodglucose;
    }

    public void setRetBloodglucose(double retBloodglucose) {
        this.retBloodglucose = retBloodglucose;
    }

    public int getRetBloodglucoseStatus() {
        return retBloodglucoseStatus;
    }

    public void setRetBloodglucoseStatus(int retBloodglucoseStatus) {
        this.retBloodglucoseStatus = retBloodglucoseStatus;
    }

    @Override
    public String toString() {
        return "BloodSugar [retBloodglucose=" + retBloodglucose + ", retBloodglucoseStatus="
                + retBloodglucoseStatus + ", id=" + id + ", userId=" + userId + ", detectTime="
                + detectTime + ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData + "]";
    }

    public interface GLUType {
    }
}
