/*
 * Plain record for one DpRs entry, filled by Gson: plan id and name, ShopId and SvId, a status
 * code, begin and end times and a class type. The capitalised field names are kept because they
 * must match the JSON keys.
 */
package com.dravitro.demo.newbean;

public class DpRsBean {
    /**
     * Gson sets these fields directly rather than through the setters, so any key missing from the
     * reply leaves its field at zero, or at null for PlanName.
     */
    private int PlanId;
    private int ShopId;
    private int SvId;
    private String PlanName;
    private int Status;
    /**
     * BeginTime and EndTime are both parsed as longs.
     */
    private long BeginTime;
    private long EndTime;
    /**
     * The controller only checks whether the whole DpRs list is null; it reads none of these
     * values.
     */
    private int ClassType;
    public void setPlanId(int PlanId) {
        this.PlanId = PlanId;
    }

    public int getPlanId() {
        return this.PlanId;
    }

    public void setShopId(int ShopId) {
        this.ShopId = ShopId;
    }

    public int getShopId() {
        return this.ShopId;
    }

    public void setSvId(int SvId) {
        this.SvId = SvId;
    }

    public int getSvId() {
        return this.SvId;
    }

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getPlanName() {
        return this.PlanName;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return this.Status;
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

    public void setClassType(int ClassType) {
        this.ClassType = ClassType;
    }

    public int getClassType() {
        return this.ClassType;
    }

}
