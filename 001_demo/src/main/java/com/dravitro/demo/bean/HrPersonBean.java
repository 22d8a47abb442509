/*
 * Plain holder for one user's heart-rate record. It keeps the received profile values (ids, name,
 * age, sex and weight), the last exercise time and dynamic heart rate, and a few values the
 * program maintains itself. Every getter returns its field unchanged, and every setter stores its
 * argument without validation or derivation.
 */
package com.dravitro.demo.bean;

public class HrPersonBean {
    //*****************接收的******************
    private int UserId;	             //int	用户id
    private int HrId;               //int  心率设备id
    private String Name;	         //string	用户名字
    private int Age;	             //int	用户年龄
    private int Sex;	             //int	用户性别
    private float Weight;	         //float	用户体重
    /**
     * Stored in milliseconds, while ClassBean keeps its times in UNIX-timestamp ints, so compare
     * the two only after converting units.
     */
    private long timeMiles;//上次运动的毫秒，用来计算zone

    /**
     * Kept as a long here, while PersonBean holds its realHr as an int.
     */
    private long realHr;//上次运动的动态心率

    //------程序内部的
    private int DuId;	             // int	用户排课id
    private int Steps;	             //int	步数
    /**
     * Defaults to 0 until setStaticHr is called, so callers dividing by it must check for zero
     * first.
     */
    private int staticHr;//静止心率

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getHrId() {
        return HrId;
    }

    public void setHrId(int hrId) {
        HrId = hrId;
    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }
    public long getTimeMiles() {
        return timeMiles;
    }

    public void setTimeMiles(long timeMiles) {
        this.timeMiles = timeMiles;
    }
    public long getRealHr() {
        return realHr;
    }

    public void setRealHr(long realHr) {
        this.realHr = realHr;
    }
    public int getDuId() {
        return DuId;
    }

    public void setDuId(int duId) {
        DuId = duId;
    }

    public int getSteps() {
        return Steps;
    }

    public void setSteps(int steps) {
        Steps = steps;
    }

    public int getStaticHr() {
        return staticHr;
    }

    public void setStaticHr(int staticHr) {
        this.staticHr = staticHr;
    }

}
