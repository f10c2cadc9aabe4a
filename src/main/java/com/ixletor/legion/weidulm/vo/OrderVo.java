/*
 * Holds money and count totals for orders, grouped by a date, a date string or a channel order id,
 * depending on which constructor filled it. Each constructor sets money and pv plus at most one
 * grouping key. Fields a constructor skips stay null, or 0 for channelId. getMoney and getPv turn
 * a missing total into zero, so callers can add and format the totals without null checks.
 */
package com.ixletor.legion.weidulm.vo;

import java.util.Date;

public class OrderVo {
    /**
     * Primitive, so it reads 0 unless setChannelId is called; no constructor sets it.
     */
    private int channelId;
    private Date date;
    private Double money;//金额
    private Long pv;//订单数
    private Integer channelOrderId;//活动订单

    private String datestr;//时间


    /**
     * A literal null as the third argument does not compile, because it matches both this
     * constructor and the one taking an Integer.
     */
    public OrderVo(Double money,Long pv,String datestr){
        this.money = money;
        this.pv = pv;
        this.datestr = datestr;
    }

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }


    public OrderVo(Double money,Long pv,Integer channelOrderId){
        this.money = money;
        this.pv = pv;
        this.channelOrderId = channelOrderId;
    }

    public OrderVo(Date date,Double money,Long pv){
        this.date = date;
        this.money = money;
        this.pv = pv;
    }

    public OrderVo(Double money,Long pv){
        this.money = money;
        this.pv = pv;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
    public Integer getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(Integer channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public Double getMoney() {
        // A null total, such as from a group with no rows, reads as 0.0 instead of failing when
        // unboxed.
        if (money == null) return 0.0;
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Long getPv() {
        if (pv == null) return 0L;
        return pv;
    }

    public void setPv(Long pv) {
        this.pv = pv;
    }
}
