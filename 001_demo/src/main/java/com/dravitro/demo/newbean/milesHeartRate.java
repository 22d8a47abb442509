/*
 * Holds one heart-rate reading with its receive time in epoch milliseconds, since duThreadBean
 * compares that time with System.currentTimeMillis and formats it as a Date.
 */
package com.dravitro.demo.newbean;

public class milesHeartRate {
    private int heartRate;
    private long rcvTime;

    /**
     * Leaves both the heart rate and the time at zero until the setters are called.
     */
    public milesHeartRate() {
    }

    public milesHeartRate(int heartRate, long rcvTime) {
        this.heartRate = heartRate;
        this.rcvTime = rcvTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(long rcvTime) {
        this.rcvTime = rcvTime;
    }

    @Override
    public String toString() {
        return "milesHeartRate{" +
                "heartRate=" + heartRate +
                ", rcvTime=" + rcvTime +
                '}';
    }
}
