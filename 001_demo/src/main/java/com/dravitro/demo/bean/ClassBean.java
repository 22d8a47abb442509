/*
 * Plain data holder for one scheduled class: its ids, its status, its start and end times and its
 * name. Callers fill it through the setters and read it back through the getters, and no method
 * computes anything.
 */
package com.dravitro.demo.bean;

//schedule list
public class ClassBean {
    private int PlanId;	     //int	课程id
    private int ShopId;	     //int	所属公司id
    private int SvId;	 	 //int   场地id
    private int Status;	 	 //int   数据状态，0初始 -1 取消
    private int BeginTime;	 //int   课程开始时间，UNIX时间戳
    private int EndTime;	 //int   课程结束时间，UNIX时间戳
    private String PlanName;	 //string	课程名字
    private int ClassType;	 //int   课程类型，预留

    public int getPlanId() {
        return PlanId;
    }

    public void setPlanId(int planId) {
        PlanId = planId;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getSvId() {
        return SvId;
    }

    public void setSvId(int svId) {
        SvId = svId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Setters store values exactly as given, so nothing here checks that Status is 0 or -1 or that
     * EndTime comes after BeginTime.
     */
    public int getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(int beginTime) {
        BeginTime = beginTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public int getClassType() {
        return ClassType;
    }

    public void setClassType(int classType) {
        ClassType = classType;
    }

}
