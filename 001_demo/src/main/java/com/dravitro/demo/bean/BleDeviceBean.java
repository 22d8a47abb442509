/*
 * Mutable data holder for one device reading: hub and device ids, calorie, heart rate, step count,
 * a user name, an update time, an active percentage and ck. Each field has a plain getter and
 * setter, and toString renders them all as one line of text.
 */
package com.dravitro.demo.bean;

public class BleDeviceBean {

    private int hubId;
    private int deviceId;
    private double calorie;
    private int heartRate;
    private int step;


    private String userName;


    private long updateTime;


    private int activePercent;
    private int ck;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }



    /**
     * Leaves userName null and every numeric field at zero.
     */
    public BleDeviceBean(){

    }
    /**
     * Sets only deviceId and userName; hubId, calorie, heartRate, step, updateTime, activePercent
     * and ck all stay zero.
     */
    public BleDeviceBean(String userName,int deviceId){
        this.deviceId = deviceId;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getActivePercent() {
        return activePercent;
    }

    public void setActivePercent(int activePercent) {
        this.activePercent = activePercent;
    }

    public int getCk() {
        return ck;
    }

    public void setCk(int ck) {
        this.ck = ck;
    }



    public int getHubId() {
        return hubId;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }


    /**
     * Lists all nine fields in declaration order, with userName in single quotes. The text starts
     * with "</br>", so when several beans are joined into one string, that tag separates each one.
     */
    @Override
    public String toString() {
        return "</br>BleDeviceBean{" +
                "hubId=" + hubId +
                ", deviceId=" + deviceId +
                ", calorie=" + calorie +
                ", heartRate=" + heartRate +
                ", step=" + step +
                ", userName='" + userName + '\'' +
                ", updateTime=" + updateTime +
                ", activePercent=" + activePercent +
                ", ck=" + ck +
                '}';
    }
}
