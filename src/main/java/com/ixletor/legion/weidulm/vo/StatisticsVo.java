/*
 * Carries totals for recharge money, partial refunds, count and commission. Each getter turns a
 * missing value into zero.
 */
package com.ixletor.legion.weidulm.vo;

import java.math.BigInteger;

/**
 * @Title: StatisticsVo.java
 * @Package com.ixletor.legion.weidulm.vo
 */
public class StatisticsVo {
    //充值金额
    private Double money;
    //部分退款金额
    private Double partMoney;
    //次数
    private BigInteger topUpCount;
    //抽佣
    private Double tax;

    public Double getTax() {
        // The int 0 and the Double are promoted to double, so a null tax comes back as 0.0 and a
        // set value is unboxed and boxed again.
        return tax==null?0:tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getMoney() {
        return money==null?0:money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getPartMoney() {
        return partMoney==null?0:partMoney;
    }

    public void setPartMoney(Double partMoney) {
        this.partMoney = partMoney;
    }

    public BigInteger getTopUpCount() {
        // Builds a new zero BigInteger on each call while unset, so compare the result with
        // equals, not by identity.
        return topUpCount==null?new BigInteger("0"):topUpCount;
    }



    public void setTopUpCount(BigInteger topUpCount) {
        this.topUpCount = topUpCount;
    }
}
