/*
 * Gson target for the class-info reply: Code, Memo, an Md5 checksum and two lists, DpRs with plan
 * records and DuRs with per-user records. Field names match the JSON keys exactly, since Gson maps
 * by field name; an absent list key leaves its field null.
 */
package com.dravitro.demo.newbean;

import java.util.List;

public class ClassResultSet {

    private int Code;
    private String Memo;
    private String Md5;

    private List<DpRsBean> DpRs;
    private List<DuRsBean> DuRs;

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public List<DpRsBean> getDpRs() {
        return DpRs;
    }

    public void setDpRs(List<DpRsBean> dpRs) {
        DpRs = dpRs;
    }

    public List<DuRsBean> getDuRs() {
        return DuRs;
    }

    public void setDuRs(List<DuRsBean> duRs) {
        DuRs = duRs;
    }
}
