/*
 * Turns one person's stream of heart-rate readings into running activity and calorie figures. A
 * producer calls addHeartRateData to queue readings. run, meant for its own thread, wakes every 20
 * ms and pairs the oldest reading with the next one. From the gap between their receive times it
 * computes calories with a sex-specific formula and updates peak heart rate, activity percent and
 * the running totals, then appends each processed interval to queueHeartCal. Profile fields such
 * as sex, age, weight, height, resting rate and VO2 max should be set before readings arrive,
 * since every formula reads them; the loop exits once setAlive(false) is called.
 */
package com.dravitro.demo.newbean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class duThreadBean implements Runnable {
    private int HrId;
    private int DuId;
    private int UserId;
    private String Sn;

    private String Name;
    private int Age;

    public int getHrId() {
        return HrId;
    }

    public void setHrId(int hrId) {
        HrId = hrId;
    }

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

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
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

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

    public int getStaticHr() {
        return StaticHr;
    }

    public void setStaticHr(int staticHr) {
        StaticHr = staticHr;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public int getRealHr() {
        return realHr;
    }

    public void setRealHr(int realHr) {
        this.realHr = realHr;
    }

    public int getMaxHr() {
        return MaxHr;
    }

    public void setMaxHr(int maxHr) {
        MaxHr = maxHr;
    }

    public double getVo2Max() {
        return vo2Max;
    }

    public void setVo2Max(double vo2Max) {
        this.vo2Max = vo2Max;
    }

    public double getCk() {
        return Ck;
    }

    public void setCk(double ck) {
        Ck = ck;
    }

    public double getCle() {
        return Cle;
    }

    public void setCle(double cle) {
        Cle = cle;
    }

    public double getPureCalorieNoVo2() {
        return PureCalorieNoVo2;
    }

    public void setPureCalorieNoVo2(double pureCalorieNoVo2) {
        PureCalorieNoVo2 = pureCalorieNoVo2;
    }

    public int getActivePercent() {
        return activePercent;
    }

    public void setActivePercent(int activePercent) {
        // Negative values are ignored and the previous percent is kept, so a current rate below
        // the resting rate leaves the last percent in place.
        if (activePercent >= 0) {
            this.activePercent = activePercent;
        }
    }

    private int Sex;
    private int Height;
    private double Weight;
    private int StaticHr;
    private String Head;
    private int realHr;
    private int MaxHr;
    private double vo2Max;

    private double Ck;
    private double Cle;
    private double PureCalorieNoVo2;
    private int activePercent;


    public double getBmrMSjRmrcb() {
        // Daily resting estimate from weight, height and age; for example 70, 175 and 30 give 700
        // + 1093.75 - 150 + 5 = 1648.75.
        double bmrMSjDaily = 10 * getWeight() + 6.25 * getHeight() - 5 * getAge() + 5;
        // 女士：BMR女士=BMR男士-166
        if (getSex() == 2) {
            bmrMSjDaily -= 166;
        }

        //1.1 = 运动热量之外的热量的消耗系数
        // 每天24小时折算到每小时
        bmrMSjRmrcb = (bmrMSjDaily * 1.1) / 24;
        return bmrMSjRmrcb;
    }

    /**
     * The getter recomputes and overwrites this field on every call, so a value set here lasts
     * only until the next get.
     */
    public void setBmrMSjRmrcb(double bmrMSjRmrcb) {
        this.bmrMSjRmrcb = bmrMSjRmrcb;
    }

    private double bmrMSjRmrcb;

    public Queue<milesHeartRate> getQueueHeartRate() {
        return queueHeartRate;
    }

    public void setQueueHeartRate(Queue<milesHeartRate> queueHeartRate) {
        this.queueHeartRate = queueHeartRate;
    }

    public void addHeartRateData(milesHeartRate temp) {
        // The queue is shared between the adding thread and run().
        // Adding, peeking and polling all lock on the queue object itself.
        synchronized (queueHeartRate) {
            queueHeartRate.offer(temp);
            // The arrival time stamped here is what run's 15-second silence check compares
            // against; realHr follows the newest reading received, not the one being processed.
            setLastUpdateTime(System.currentTimeMillis());
            setRealHr(temp.getHeartRate());
            System.out.println(getName()
                    + "心率—收到" + temp.getHeartRate()
                    + "-时间:" + temp.getRcvTime());
        }
    }

    /**
     * Locks and logs like addHeartRateData and returns null on an empty queue; pollHeartRateData
     * below behaves the same but also removes the head.
     */
    public milesHeartRate peekHeartRateData() {
        synchronized (queueHeartRate) {
            System.out.println(getName() + "心率—peekHeartRateData");
            return queueHeartRate.peek();
        }
    }

    public milesHeartRate pollHeartRateData() {
        synchronized (queueHeartRate) {
            System.out.println(getName() + "心率—pollHeartRateData");
            return queueHeartRate.poll();
        }
    }

    public boolean isAlive() {
        return isAlive;
    }

    /**
     * volatile so that a write from setAlive on another thread is seen by the loop.
     */
    private volatile boolean isAlive = true;
    /**
     * Stays zero until the first reading arrives, which keeps run's timeout reset from firing
     * before any data.
     */
    private long lastUpdateTime;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    // /getUserListInfo serializes both queues while this thread changes them
    Queue<milesHeartRate> queueHeartRate = new ConcurrentLinkedQueue<milesHeartRate>();
    /**
     * Gets one milesHrCal per processed interval, added only by run.
     */
    Queue<milesHrCal> queueHeartCal = new ConcurrentLinkedQueue<milesHrCal>();

    @Override
    public void run() {
        // An InterruptedException from the sleep is printed and the loop goes on, so interrupting
        // the thread does not stop it; only isAlive does.
        while (true) {
            try {
                System.out.println("running:" + getName() + isAlive + getQueueHeartRate().size());
                Thread.sleep(20);
                // The lastUpdateTime check keeps this reset from firing before the first reading.
                if (System.currentTimeMillis() - getLastUpdateTime() > 15000 && getLastUpdateTime() != 0) {//没有收到信息长于15秒为0
                    setRealHr(0);//真实心率归0
                    setActivePercent(0);//运动百分比归0。
                }
                // Needs at least three queued readings, so after the oldest is polled the next one
                // stays queued and becomes the start of the following interval.
                if (getQueueHeartRate().size() > 2) {

                    // pri opens the interval and is removed; after is only peeked, so each reading
                    // ends one interval and opens the next.
                    milesHeartRate pri = pollHeartRateData();
                    milesHeartRate after = peekHeartRateData();
                    if (after.getRcvTime() - pri.getRcvTime() < 1400) {
                        after = peekHeartRateData();
                    }
                    if (after.getRcvTime() - pri.getRcvTime() < 1400) {
                        after = peekHeartRateData();
                    }

                    // Interval length in milliseconds; pri at 1000 and after at 2500 give 1500,
                    // and after's heart rate is applied to the whole span.
                    int chiXuTime = (int) (after.getRcvTime() - pri.getRcvTime());
                    int calcHeartRate = after.getHeartRate();

                    // The peak heart rate is a running maximum over both readings of every
                    // interval.
                    if (pri.getHeartRate() > getMaxHr()) {
                        setMaxHr(pri.getHeartRate());
                    }
                    if (after.getHeartRate() > getMaxHr()) {
                        setMaxHr(after.getHeartRate());
                    }
                    //aticve=（当前心率-静息心率）/ （最大心率-静息心率）* 100%；
                    float activePercent = ((float) getRealHr() - getStaticHr()) / (float) (208 - 0.7 * getAge() - getStaticHr()) * 100;
                    setActivePercent((int) activePercent);


                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    System.out.println(getName() + "-当前活动百分比:" + getStaticHr() + "-当前活动百分比:" + activePercent + "-calcCalorie开始时间" + simpleDateFormat.format(
                            new Date(after.getRcvTime())
                    ) + "-结束时间:" + simpleDateFormat.format(
                            new Date(pri.getRcvTime())
                    ));

                    //活动的卡路里，和静息的卡路里，
                    double calorieVo2 = 0, calorieNoVo2 = 0, ckVo2 = 0, ckNoVo2 = 0, ckPureVo2 = 0, ckPureNoVo2 = 0;

                    // For the no-VO2 male formula, heart rate 120, 70 kg and age 30 give (-55.0969
                    // + 75.708 + 13.916 + 6.051) / 4.184 ≈ 9.70 kcal per minute, so 1500 ms yields
                    // about 0.242 kcal.
                    if (getSex() == 1) {

                        // 男 每毫秒热量Kcal = (-55.0969 + 0.6309 × 心率 + 0.1988 × 体重 + 0.2017 × 年龄) / 4.184 / 60000
                        calorieNoVo2 = ((-55.0969 + 0.6309 * calcHeartRate + 0.1988 * getWeight() + 0.2017 * getAge()) / 4.184 / 60000.0) * chiXuTime;
                        calorieVo2 = ((-95.7735 + 0.634 * calcHeartRate + 0.404 * getVo2Max() + 0.394 * getWeight() + 0.271 * getAge()) / 4.184 / 60000.0) * chiXuTime;
                        // The ck values are calories per kilogram of body weight; the pure
                        // variants first subtract the resting rate's share of the interval.
                        ckNoVo2 = (calorieNoVo2) / getWeight();
                        ckVo2 = (calorieVo2) / getWeight();
                        ckPureVo2 = (calorieVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime)) / getWeight();
                        ckPureNoVo2 = (calorieNoVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime)) / getWeight();


                        System.out.println("pri:" + pri.getRcvTime() + "-Hr：" + pri.getHeartRate() + "\n" +
                                "after" + after.getRcvTime() + "-Hr：" + after.getHeartRate());
                        System.out.println(
                                getName()
                                        + calcHeartRate + getName() + "此次计算卡路里(男性):间隔时间：" + chiXuTime / 60000.0);

                        System.out.println(getName() + "-" + "calorieNoVo2:" + calorieNoVo2 + "-" + "ckNoVo2:" + ckNoVo2);
                        System.out.println(getName() + "-" + "calorieVo2:" + calorieVo2 + "-" + "ckVo2:" + ckVo2);

                    }
                    // A sex value other than 1 or 2 matches neither branch, so every calorie
                    // figure stays zero and the interval is recorded with 0 calories.
                    if (getSex() == 2) {
                        //       女：Kcal/分钟 = (-20.4022 + 0.4472 × HR - 0.1263 × kg + 0.074 × age) / 4.184
                        calorieNoVo2 = ((-20.4022 + 0.4472 * calcHeartRate - 0.1263 * getWeight() + 0.074 * getAge()) / 4.184 / 60000.0) * chiXuTime;
                        // ExpCal(kcal/分钟) = (-59.3954 + 0.45 × HR + 0.38 × VO2 + 0.103 × 体重（公斤）+ 0.274 × 年龄) / 4.184
                        calorieVo2 = ((-59.3954 + 0.45 * calcHeartRate + 0.38 * getVo2Max() + 0.103 * getWeight() + 0.274 * getAge()) / 4.184 / 60000.0) * chiXuTime;
                        ckNoVo2 = (calorieNoVo2) / getWeight();
                        ckVo2 = (calorieVo2) / getWeight();
                        ckPureVo2 = (calorieVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime)) / getWeight();
                        ckPureNoVo2 = (calorieNoVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime)) / getWeight();
                    }
                    // Only positive results are accumulated, so a heart rate low enough to make
                    // the formula negative adds nothing to the totals.
                    if (calorieNoVo2 > 0) {
                        setCle(calorieNoVo2 + getCle());
                    }
                    if (ckNoVo2 > 0) {
                        // The sum is narrowed to float before being stored back in the double
                        // field.
                        setCk((float) (ckNoVo2 + getCk()));
                    }
                    System.out.println("纯运动消耗卡路里" + ((calorieNoVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime / 1000.0))));
                    // Resting burn over the interval in seconds (hourly rate / 3600). Only a
                    // positive excess is accumulated.
                    if ((calorieNoVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime / 1000.0)) > 0) {
                        setPureCalorieNoVo2(getPureCalorieNoVo2() + ((calorieNoVo2 - getBmrMSjRmrcb() / 3600 * (chiXuTime / 1000.0))));
                    }

                    // Recorded even when the calorie value is zero or negative, using the start
                    // reading's heart rate and time.
                    queueHeartCal.offer(new milesHrCal(pri.getHeartRate(), pri.getRcvTime(), calorieNoVo2));
                }

                // Checked only at the end of a pass, so a pass already under way finishes before
                // the loop exits.
                if (!isAlive) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }
}
