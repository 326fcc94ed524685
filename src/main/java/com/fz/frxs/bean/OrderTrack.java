/*
 * One tracking entry, a time string and a remark, both null until set; OrderDetail keeps these in
 * a list that starts empty.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

/**
 * 订单跟踪的一条记录
 */
public class OrderTrack implements Serializable {
    private static final long serialVersionUID = 1L;
    private String FinshTime;
    private String Remark;

    public String getFinshTime() {
        return FinshTime;
    }

    public void setFinshTime(String finshTime) {
        FinshTime = finshTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
