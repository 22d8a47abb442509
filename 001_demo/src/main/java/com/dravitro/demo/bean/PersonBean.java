/*
 * Holds one participant's profile and session values as received from the service, plus the time
 * of the last server-side calculation. It also keeps a first-in, first-out queue of timestamped
 * heart-rate samples: addData appends at the tail, peekData and pollData read from the head, and
 * remove drops the head. Two getters compute their result from other fields instead of returning
 * what was stored. getVo2Max uses the heart rates, and getBmrMSjRmrcb uses weight, height, age and
 * sex.
 */
package com.dravitro.demo.bean;

import com.dravitro.demo.newbean.milesHeartRate;

import java.util.LinkedList;
import java.util.Queue;

public class PersonBean {

    //*****************接收的******************
    private int SvId;	 	         //int   场地id
    private int UserId;	             //int	用户id
    private int HrId;               //int  心率设备id
    private String Name;	         //string	用户名字
    private int Age;	             //int	用户年龄
    private int Height;	             // int	用户身高
    private float Weight;	         //float	用户体重
    private int Sex;	             //int	用户性别
    private int StaticHr;            //int	用户静息心率
    private int realHr;            //int	用户动态心率

    private int MaxHr;	             //int	用户最大心率
    private String Head;	         //string	用户头像
    /**
     * getVo2Max never reads this field; it always recomputes from MaxHr and StaticHr.
     */
    private double vo2Max;              //double	用户最大摄氧量
    private int activePercent;             //int	用户活跃度,百分比
    private float Ck;	             //float	用户单的消耗热量
    private int PlanId;	             //int	用户课程id
    private int DuId;	             // int	用户排课id
    private int Steps;	             //int	步数
    private int Status;	             //int	用户状态，0正常上课, 1暂停
    private int RstType;	         //int	复活类型，0手动，1自动，2无复活
    private int GroupNo;	         //int	用户组id
    private String Sn;	             //string	设备sn
    private String UserMd5;	         //string	用户列表更新的md5，0无更新
    /**
     * getBmrMSjRmrcb overwrites this field on every call, so a value from the setter lasts only
     * until the next read.
     */
    private double bmrMSjRmrcb;        //double    用户基础代谢
    private double Cle;	             //double    用户单次运动消耗热量

    //以下为服务端维护
    private long lastUpdateTime;//上次计算的时间

    //------------getter setter-----------------

    public int getDuId() {
        return DuId;
    }

    public void setDuId(int duId) {
        DuId = duId;
    }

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

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public int getRealHr() {
        return realHr;
    }

    public void setRealHr(int realHr) {
        this.realHr = realHr;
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

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getStaticHr() {
        return StaticHr;
    }

    public void setStaticHr(int staticHr) {
        StaticHr = staticHr;
    }

    /**
     * Returns 15.3 times MaxHr divided by StaticHr. For example, MaxHr 190 and StaticHr 60 give
     * 15.3 × 3.1667 ≈ 48.45. Either value being 0 returns 0, which also prevents division by zero.
     * The double cast matters: integer division would give 3 and a result of 45.9.
     */
    public double getVo2Max() {
        if(getMaxHr()==0||getStaticHr()==0){
            return 0;
        }
        return 15.3*((double) getMaxHr()/getStaticHr());
    }

    public void setVo2Max(double vo2Max) {
        this.vo2Max = vo2Max;
    }

    public int getMaxHr() {
        return MaxHr;
    }

    public void setMaxHr(int maxHr) {
        MaxHr = maxHr;
    }

    /**
     * Clamps to 0 so callers never see a negative percentage.
     */
    public int getActivePercent() {
        return activePercent>=0?activePercent:0;
    }

    public void setActivePercent(int activePercent) {
        // A negative argument is silently ignored, and the previous value stays in place.
        if(activePercent>=0){
            this.activePercent = activePercent;
        }
    }

    public float getCk() {
        return Ck;
    }

    public void setCk(float ck) {
        Ck = ck;
    }

    public int getSteps() {
        return Steps;
    }

    public void setSteps(int steps) {
        Steps = steps;
    }

    public double getCle() {
        return Cle;
    }

    public void setCle(double cle) {
        Cle = cle;
    }

    public double getBmrMSjRmrcb() {
        //静止状态下，
        // 男士：10×体重＋6.25×身高－5×年龄＋5
        // 女士：10×体重＋6.25×身高-5×年龄-161
        // BMR女士=BMR男士-166
        // 静止代谢率(RMR)计算公式为：RMR=BMR×1.1
        double bmrMSjDaily = 10*getWeight() + 6.25*getHeight() - 5*getAge() +5;
        // Only Sex 2 takes the −166 adjustment; any other value, including 0, uses the first
        // formula. With the same inputs, 1482.75 × 1.1 / 24 ≈ 67.96.
        if (getSex() == 2) {
            bmrMSjDaily -= 166;
        }
        bmrMSjRmrcb =  bmrMSjDaily* 1.1/24;
        return bmrMSjRmrcb;
    }

    public void setBmrMSjRmrcb(double bmrMSjRmrcb) {
        this.bmrMSjRmrcb = bmrMSjRmrcb;
    }

    /**
     * Sn must be set before this is called, because trim is applied to the field directly.
     */
    public String getSn() {
        return Sn.trim();
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public Queue<milesHeartRate> getQueueHeartRate() {
        return queueHeartRate;
    }

    public void setQueueHeartRate(Queue<milesHeartRate> queueHeartRate) {
        this.queueHeartRate = queueHeartRate;
    }

    /**
     * Package-private field that starts as an empty LinkedList for each instance. The setter can
     * replace it, and every method below then works on the replacement.
     */
    Queue<milesHeartRate> queueHeartRate = new LinkedList<>();

    /**
     * Reads the oldest sample without removing it; returns null when the queue is empty.
     */
    public milesHeartRate peekData(){
        return queueHeartRate.peek();
    }

    /**
     * Removes and returns the oldest sample; returns null when the queue is empty.
     */
    public milesHeartRate pollData(){
        return queueHeartRate.poll();
    }

    /**
     * Unlike pollData, throws NoSuchElementException when the queue is empty.
     */
    public void remove(){
        getQueueHeartRate().remove();
    }

    /**
     * Samples keep the order of calls, not the order of collectTime, so out-of-order arrivals stay
     * out of order in the queue.
     */
    public void addData(int hrData,long collectTime){
        getQueueHeartRate().offer(new milesHeartRate(hrData,collectTime));
    }
}
