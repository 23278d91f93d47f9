/*
 * Serializable advice record that groups several DrugDetailEntity entries with the ids of the
 * related apply, doctor, user and order records. It also holds the doctor's name, free-text
 * advice, a creation time and an addToPlan value. It only stores and returns values through plain
 * accessors; no field is checked or derived here.
 */
package com.syvovio.tty.doctor.medicationadvice;

import java.io.Serializable;
import java.util.ArrayList;

public class DrugInfo implements Serializable {
    private int id;
    private int applyId;
    private int doctorId;
    private int userId;
    /**
     * Kept as text; nothing in this class parses or formats it.
     */
    private String createTime;
    private String advice;
    /**
     * Each element is one medication entry of the kind AddMedicationAdviceActivity edits and
     * returns through its result intent.
     */
    private ArrayList<DrugDetailEntity> detailList;
    private String doctorName;
    private int orderDetailId;
    private int orderItemId;

    /**
     * Stored as an int rather than a boolean; this class gives its values no meaning.
     */
    private int addToPlan;

    public int getAddToPlan() {
        return addToPlan;
    }

    public void setAddToPlan(int addToPlan) {
        this.addToPlan = addToPlan;
    }

    public int getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(int orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public ArrayList<DrugDetailEntity> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<DrugDetailEntity> detailList) {
        this.detailList = detailList;
    }
}
