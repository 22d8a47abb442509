/*
 * Records one processed interval: the heart rate and receive time of the reading that opened it,
 * and the calories computed for that span. The constructor sets all three values and the setters
 * can change them later.
 */
package com.dravitro.demo.newbean;

public class milesHrCal {
    private int heartRate;

    public milesHrCal(int heartRate, long rcvTime, double calories) {
        this.heartRate = heartRate;
        this.rcvTime = rcvTime;
        this.calories = calories;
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

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    private long rcvTime;
    private double calories;
}
