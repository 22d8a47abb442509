/*
 * Holds one result from the service: a result code, a message, an md5 of the list, and two lists,
 * one of ClassBean schedules and one of PersonBean users. Callers check Code before using the
 * lists.
 */
package com.dravitro.demo.bean;

import java.util.List;

public class ClassResultSet {
//service部分返回的字段
    private int Code;	                //int	结果：0成功，非0失败
    private String Memo;	            //string	错误消息
    private String Md5;	                //string	基于用户列表的md5值,如果list没有更新，该值空

    private List<ClassBean> DpRs;				//list<ClassBean>	课程列表
    /**
     * Neither list is created here, so getDpRs and getDuRs return null until their setters have
     * been called.
     */
    private List<PersonBean> DuRs;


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

    public List<ClassBean> getDpRs() {
        return DpRs;
    }

    public void setDpRs(List<ClassBean> dpRs) {
        DpRs = dpRs;
    }


    public List<PersonBean> getDuRs() {
        return DuRs;
    }

    public void setDuRs(List<PersonBean> duRs) {
        DuRs = duRs;
    }

}
