/*
 * Plain carrier for one order row, with snake_case field names, matching getters and setters, and
 * no logic of its own.
 */
package com.ixletor.legion.weidulm.vo;

import java.util.Date;

public class XbOrderVO {
    /**
     * Every numeric field is a primitive, so a value never set reads as 0 or 0.0, not null.
     * Passing a null boxed value to one of these setters throws NullPointerException during
     * unboxing.
     */
    private int id;
    private String uuid;
    private int source_id;
    private double price;
    private double real_price;
    private double afford_proportion;
    /**
     * coupon and other_cost are int while the other amounts are double, so these two hold whole
     * numbers only.
     */
    private int coupon;
    private int other_cost;
    private double distribution_proportion;
    private double distribution_real_price;
    /**
     * Besides uuid, the only reference field; it stays null until set.
     */
    private Date distribution_time;
    /**
     * A bare int; this class gives no meaning to its values.
     */
    private int indent_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReal_price() {
        return real_price;
    }

    public void setReal_price(double real_price) {
        this.real_price = real_price;
    }

    public double getAfford_proportion() {
        return afford_proportion;
    }

    public void setAfford_proportion(double afford_proportion) {
        this.afford_proportion = afford_proportion;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getOther_cost() {
        return other_cost;
    }

    public void setOther_cost(int other_cost) {
        this.other_cost = other_cost;
    }

    public double getDistribution_proportion() {
        return distribution_proportion;
    }

    public void setDistribution_proportion(double distribution_proportion) {
        this.distribution_proportion = distribution_proportion;
    }

    public double getDistribution_real_price() {
        return distribution_real_price;
    }

    public void setDistribution_real_price(double distribution_real_price) {
        this.distribution_real_price = distribution_real_price;
    }

    public Date getDistribution_time() {
        return distribution_time;
    }

    public void setDistribution_time(Date distribution_time) {
        this.distribution_time = distribution_time;
    }

    public int getIndent_status() {
        return indent_status;
    }

    public void setIndent_status(int indent_status) {
        this.indent_status = indent_status;
    }
}
