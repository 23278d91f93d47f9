/*
 * Holds a doctor's profile as a flat set of properties: name and hospital, text descriptions,
 * three flag and price pairs, scores, counters, status codes and schedule strings. Each accessor
 * reads or writes one field, with no validation and no derived values. All field types are
 * primitives or String, so instances can go through Java serialization whole. Flags, statuses and
 * prices are bare ints whose codes are not interpreted in this class.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class DoctorInfo implements Serializable {

    private int     id;
    private String  name;
    /**
     * twzx, dhzx and spzx each have an int flag here and an int price below; the flags are set
     * independently of the prices, so any price can sit beside any flag value.
     */
    private int     twzxFlag;
    private int     dhzxFlag;
    private int     spzxFlag;
    private int     twzxPrice;
    private int     dhzxPrice;
    private int     spzxPrice;
    private String  hospital;
    private String  department;
    private String  skills;
    private String  intro;
    /**
     * exchangeScore and avgScore are ints, so any fractional average has to be rounded or
     * truncated before it is set.
     */
    private int     exchangeScore;
    private int     zgStatus;
    /**
     * consultPeroid keeps that spelling in its accessors; spzxPeriod below is a separate string
     * with its own accessors.
     */
    private String  consultPeroid;
    private int     avgScore;
    private int     reception;
    private int     reservation;
    private int     status;
    /**
     * ghPrice is the only float price; the other prices are ints, so arithmetic that mixes them is
     * promoted to float.
     */
    private float ghPrice;
    /**
     * portraitUrl is stored as given; no URL parsing or checking happens here.
     */
    private String  portraitUrl;
    private String  rank;
    /**
     * hospitalId and the hospital name string are set independently, and nothing makes them refer
     * to the same hospital.
     */
    private int     hospitalId;
    private String  spzxPeriod;

    /**
     * 视频会诊时间
     * @return
     */
    public String getSpzxPeriod() {
        return spzxPeriod;
    }

    public void setSpzxPeriod(String spzxPeriod) {
        this.spzxPeriod = spzxPeriod;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConsultPeroid() {
        return consultPeroid;
    }

    public void setConsultPeroid(String consultPeroid) {
        this.consultPeroid = consultPeroid;
    }

    public float getGhPrice() {
        return ghPrice;
    }

    public void setGhPrice(float ghPrice) {
        this.ghPrice = ghPrice;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpzxFlag() {
        return spzxFlag;
    }

    public void setSpzxFlag(int spzxFlag) {
        this.spzxFlag = spzxFlag;
    }

    public int getSpzxPrice() {
        return spzxPrice;
    }

    public void setSpzxPrice(int spzxPrice) {
        this.spzxPrice = spzxPrice;
    }

    public int getTwzxFlag() {
        return twzxFlag;
    }

    public void setTwzxFlag(int twzxFlag) {
        this.twzxFlag = twzxFlag;
    }

    public int getDhzxFlag() {
        return dhzxFlag;
    }

    public void setDhzxFlag(int dhzxFlag) {
        this.dhzxFlag = dhzxFlag;
    }

    public int getTwzxPrice() {
        return twzxPrice;
    }

    public void setTwzxPrice(int twzxPrice) {
        this.twzxPrice = twzxPrice;
    }

    public int getDhzxPrice() {
        return dhzxPrice;
    }

    public void setDhzxPrice(int dhzxPrice) {
        this.dhzxPrice = dhzxPrice;
    }

    public int getZgStatus() {
        return zgStatus;
    }

    public void setZgStatus(int zgStatus) {
        this.zgStatus = zgStatus;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getReception() {
        return reception;
    }

    public void setReception(int reception) {
        this.reception = reception;
    }

    public int getReservation() {
        return reservation;
    }

    public void setReservation(int reservation) {
        this.reservation = reservation;
    }

    public int getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangeScore(int exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

}
