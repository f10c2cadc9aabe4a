/*
 * JPA entity for the legion_pack_book table, cached by Hibernate with read-write concurrency. It
 * holds a book pack's name, type, prices per term with their original prices, sales counts and
 * on-sale flag. Four @Transient fields carry per-user display data that callers fill in; they are
 * never persisted. getTotalPrice substitutes a default when no positive total is stored.
 * isPriceMacth checks a paid amount against the stored price for a 1, 3, 6 or 12 month term.
 */
package com.ixletor.legion.bookpack.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @类描述：套餐类
 */
@Entity
@Table(name = "legion_pack_book")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookPack {
    /**
     * The database identity column assigns the id, so it stays null until the entity is first
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private Integer type;
    @Column(name = "repeat_buy")
    private Integer repeatBuy;
    @Column(name = "total_price")
    private Double totalPrice;
    @Column(name = "book_nums")
    private Integer bookNums;
    @Column(name = "pic")
    private String pic;
    @Column(name = "create_time")
    private Date createTime;
    @Column(name = "update_time")
    private Date updateTime;
    /**
     * isPriceMacth reads price1, price3, price6 and price12 for the matching term. The *Original
     * fields and priceAuto are only carried here and are never used in the price check.
     */
    @Column(name = "price_1")
    private Double price1; // 1个月的价格
    @Column(name = "price_3")
    private Double price3; // 3个月的价格
    @Column(name = "price_6")
    private Double price6; // 6个月的价格
    @Column(name = "price_12")
    private Double price12; // 12个月的价格
    @Column(name = "price_1_original")
    private Double price1Original; // 原价1个月的价格
    @Column(name = "price_3_original")
    private Double price3Original; // 原价3个月的价格
    @Column(name = "price_6_original")
    private Double price6Original; // 原价6个月的价格
    @Column(name = "price_12_original")
    private Double price12Original; // 原价12个月的价格
    @Column(name = "price_auto")
    private Double priceAuto; // 连续包月价格
    @Column(name = "creator_id")
    private Integer creatorId;
    @Column(name = "status")
    private Integer status;
    @Column(name = "description")
    private String description; // 套餐描述，用于在弹层显示
    @Column(name = "long_description")
    private String longDescription; // 用于在分享页/购买页显示
    @Column(name = "purchase_num")
    private Integer purchaseNum; // 购买数
    /**
     * The code reads only 0 and 1 as listed; nothing in this class checks onsell before selling or
     * matching prices.
     */
    @Column(name = "onsell")
    private Integer onsell; // 是否在售 0-下架 1-在售中

    public Integer getOnsell() {
        return onsell;
    }

    public void setOnsell(Integer onsell) {
        this.onsell = onsell;
    }

    /**
     * Fields from here to buyNumDesc are not columns and start at 0 or null on every load. A
     * userStatus of 0 therefore means "not purchased" until a caller sets it.
     */
    @Transient
    private int userStatus; // 用户是否购买过该套餐，0-未购买 1-已购买
    @Transient
    private String validDesc; // 过期时间描述， eg：7天内有效
    @Transient
    private int buyNums; // 购买数
    @Transient
    private String buyNumDesc; // 购买数描述， eg：20000人已购买

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRepeatBuy() {
        return repeatBuy;
    }

    public void setRepeatBuy(Integer repeatBuy) {
        this.repeatBuy = repeatBuy;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Double getPrice1() {
        return price1;
    }

    public void setPrice1(Double price1) {
        this.price1 = price1;
    }

    public Double getPrice3() {
        return price3;
    }

    public void setPrice3(Double price3) {
        this.price3 = price3;
    }

    public Double getPrice6() {
        return price6;
    }

    public void setPrice6(Double price6) {
        this.price6 = price6;
    }

    public Double getPrice12() {
        return price12;
    }

    public void setPrice12(Double price12) {
        this.price12 = price12;
    }

    public Double getPriceAuto() {
        return priceAuto;
    }

    public void setPriceAuto(Double priceAuto) {
        this.priceAuto = priceAuto;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Integer creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Double getPrice1Original() {
        return price1Original;
    }

    public void setPrice1Original(Double price1Original) {
        this.price1Original = price1Original;
    }

    public Double getPrice3Original() {
        return price3Original;
    }

    public void setPrice3Original(Double price3Original) {
        this.price3Original = price3Original;
    }

    public Double getPrice6Original() {
        return price6Original;
    }

    public void setPrice6Original(Double price6Original) {
        this.price6Original = price6Original;
    }

    public Double getPrice12Original() {
        return price12Original;
    }

    public void setPrice12Original(Double price12Original) {
        this.price12Original = price12Original;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getValidDesc() {
        return validDesc;
    }

    public void setValidDesc(String validDesc) {
        this.validDesc = validDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBuyNums() {
        return buyNums;
    }

    public void setBuyNums(int buyNums) {
        this.buyNums = buyNums;
    }

    public Integer getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(Integer purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * The default is written into the field, not just returned, so later getter calls and any save
     * see it. For example, a stored 0.0 or null makes this return 9846.0, and that value then
     * remains in totalPrice.
     */
    public Double getTotalPrice() {
        if (totalPrice == null || totalPrice <= 0)
            // 未设置时使用默认总价
            this.totalPrice = new Double("9846");
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getBookNums() {
        return bookNums;
    }

    public void setBookNums(Integer bookNums) {
        this.bookNums = bookNums;
    }

    public String getBuyNumDesc() {
        return buyNumDesc;
    }

    public void setBuyNumDesc(String buyNumDesc) {
        this.buyNumDesc = buyNumDesc;
    }

    /**
     * 判断支付的价格是否是正确的
     * @param months 月份份数
     * @param price 支付的价格
     */
    public boolean isPriceMacth(int months, double price) {

        // Only the four listed terms can match; any other months returns false. The 0.001
        // tolerance absorbs double rounding. For example, months=3 with price=19.9 and
        // price3=19.90 gives a difference below 0.001, so the result is true; price=19.8 gives
        // 0.1, so false.
        switch (months) {
            case 1:
                return Math.abs(price - getPrice1()) < 0.001;
            case 3:
                return Math.abs(price - getPrice3()) < 0.001;
            case 6:
                return Math.abs(price - getPrice6()) < 0.001;
            case 12:
                return Math.abs(price - getPrice12()) < 0.001;
            default:
                return false;
        }
    }
}
