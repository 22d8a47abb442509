/*
 * Record for one participant in the DuRs list, parsed by Gson from keys that match the capitalised
 * field names. It holds identifiers, the sensor serial Sn, profile data and running totals. The
 * controller copies its profile and calorie fields into a worker started on its own thread,
 * matches later polls to existing workers by UserId, and compares Sn with the device id reported
 * by the heart-rate SDK. Gson writes the fields directly, so missing keys leave zeros or nulls.
 */
package com.dravitro.demo.newbean;

public class DuRsBean {
    /**
     * The controller names each worker thread with this value and parses the name back when the
     * user leaves, so the thread that goes is the first one carrying this DuId.
     */
    private int DuId;
    private int PlanId;
    /**
     * Key for matching a new reply against the active workers: for a UserId that is already
     * active, only Sn is taken from the entry and every other field is ignored.
     */
    private int UserId;
    private int SvId;
    /**
     * Compared with the SDK's device id to route each heart-rate reading. It is the only field
     * copied again onto a running worker, so a user can change sensors without a restart.
     */
    private String Sn;
    private String UserMd5;
    private int GroupNo;
    private int AvgHr;
    private int MaxHr;
    private int Steps;
    /**
     * Cle, PureCalorieNoVo2 and Ck are doubles and are copied unchanged into each new worker.
     */
    private double Cle;
    private double PureCalorieNoVo2;
    private double Ck;
    /**
     * As in DpRsBean, BeginTime and EndTime are longs.
     */
    private long BeginTime;
    private long EndTime;
    private String Name;
    private int Age;
    private int Height;
    /**
     * Weight is a float, unlike the int Height, Age and StaticHr; the controller copies it
     * unchanged.
     */
    private float Weight;
    private int Sex;
    /**
     * Copied into the worker together with Age, Sex, Height and Weight when the worker is created.
     */
    private int StaticHr;
    private String Head;
    /**
     * Copied into the worker with the other ids; heart-rate readings are matched by Sn, not by
     * this value.
     */
    private int HrId;
    public double getPureCalorieNoVo2() {
        return PureCalorieNoVo2;
    }

    public void setPureCalorieNoVo2(double pureCalorieNoVo2) {
        PureCalorieNoVo2 = pureCalorieNoVo2;
    }

    public void setDuId(int DuId) {
        this.DuId = DuId;
    }

    public int getDuId() {
        return this.DuId;
    }

    public void setPlanId(int PlanId) {
        this.PlanId = PlanId;
    }

    public int getPlanId() {
        return this.PlanId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getUserId() {
        return this.UserId;
    }

    public void setSvId(int SvId) {
        this.SvId = SvId;
    }

    public int getSvId() {
        return this.SvId;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }

    public String getSn() {
        return this.Sn;
    }

    public void setUserMd5(String UserMd5) {
        this.UserMd5 = UserMd5;
    }

    public String getUserMd5() {
        return this.UserMd5;
    }

    public void setGroupNo(int GroupNo) {
        this.GroupNo = GroupNo;
    }

    public int getGroupNo() {
        return this.GroupNo;
    }

    public void setAvgHr(int AvgHr) {
        this.AvgHr = AvgHr;
    }

    public int getAvgHr() {
        return this.AvgHr;
    }

    public void setMaxHr(int MaxHr) {
        this.MaxHr = MaxHr;
    }

    public int getMaxHr() {
        return this.MaxHr;
    }

    public void setSteps(int Steps) {
        this.Steps = Steps;
    }

    public int getSteps() {
        return this.Steps;
    }

    public void setCle(double Cle) {
        this.Cle = Cle;
    }

    public double getCle() {
        return this.Cle;
    }

    public void setCk(double Ck) {
        this.Ck = Ck;
    }

    public double getCk() {
        return this.Ck;
    }

    public void setBeginTime(long BeginTime) {
        this.BeginTime = BeginTime;
    }

    public long getBeginTime() {
        return this.BeginTime;
    }

    public void setEndTime(long EndTime) {
        this.EndTime = EndTime;
    }

    public long getEndTime() {
        return this.EndTime;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public int getAge() {
        return this.Age;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }

    public int getHeight() {
        return this.Height;
    }

    public void setWeight(float Weight) {
        this.Weight = Weight;
    }

    public float getWeight() {
        return this.Weight;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public int getSex() {
        return this.Sex;
    }

    public void setStaticHr(int StaticHr) {
        this.StaticHr = StaticHr;
    }

    public int getStaticHr() {
        return this.StaticHr;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public String getHead() {
        return this.Head;
    }

    public void setHrId(int HrId) {
        this.HrId = HrId;
    }

    public int getHrId() {
        return this.HrId;
    }

}
