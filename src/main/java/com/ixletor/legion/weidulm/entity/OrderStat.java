package com.ixletor.legion.weidulm.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 渠道订单按天统计
 */
@Entity
@Table(name = "legion_weidulm_order_stat")
public class OrderStat implements Serializable {

	private static final long serialVersionUID = -1846381570939961187L;

	@EmbeddedId
	private OrderStatId id;

	/**
	 * The same column as id.date, read only, so that HQL can name the day as "date".
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "date", insertable = false, updatable = false)
	private Date date;

	@Column(name = "user_id")
	private int userId;//新媒体用户

	@Column(name = "channel_id")
	private int channelId;

	@Column(name = "pv")
	private int pv;

	@Column(name = "reg_user")
	private int regUser;//新增用户

	@Column(name = "top_up_count")
	private int topUpCount;//充值次数

	@Column(name = "top_up_sum")
	private double topUpSum;//充值金额

	@Column(name = "money")
	private double money;//分成收益

	@Column(name = "tax")
	private double tax;

	@Transient
	private Channel channel;

	@Transient
	private WeiDulmUser weiDulmUser;

	@Transient
	private ChannelOrder channelOrder;

	@Transient
	private int topupPerson;//充值人数

	@Transient
	private Book book;

	public OrderStat() {
	}

	public OrderStat(OrderStatId id) {
		this.id = id;
	}

	/**
	 * Target of the HQL "select new OrderStat(id.orderId,channelId,userId,sum(pv),...)": the
	 * counters are sums over the matched days, and the date stays unset. Without a group by, no
	 * matching row still gives one tuple of nulls, which becomes zeros.
	 */
	public OrderStat(Integer orderId, Integer channelId, Integer userId, Long pv, Long regUser, Long topUpCount, Double topUpSum,
			Double money) {
		this.id = new OrderStatId(orderId == null ? 0 : orderId, null);
		this.channelId = channelId == null ? 0 : channelId;
		this.userId = userId == null ? 0 : userId;
		this.pv = pv == null ? 0 : pv.intValue();
		this.regUser = regUser == null ? 0 : regUser.intValue();
		this.topUpCount = topUpCount == null ? 0 : topUpCount.intValue();
		this.topUpSum = topUpSum == null ? 0 : topUpSum;
		this.money = money == null ? 0 : money;
	}

	public OrderStatId getId() {
		return id;
	}

	public void setId(OrderStatId id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public int getRegUser() {
		return regUser;
	}

	public void setRegUser(int regUser) {
		this.regUser = regUser;
	}

	public int getTopUpCount() {
		return topUpCount;
	}

	public void setTopUpCount(int topUpCount) {
		this.topUpCount = topUpCount;
	}

	public double getTopUpSum() {
		return topUpSum;
	}

	public void setTopUpSum(double topUpSum) {
		this.topUpSum = topUpSum;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public WeiDulmUser getWeiDulmUser() {
		return weiDulmUser;
	}

	public void setWeiDulmUser(WeiDulmUser weiDulmUser) {
		this.weiDulmUser = weiDulmUser;
	}

	public ChannelOrder getChannelOrder() {
		return channelOrder;
	}

	public void setChannelOrder(ChannelOrder channelOrder) {
		this.channelOrder = channelOrder;
	}

	public int getTopupPerson() {
		return topupPerson;
	}

	public void setTopupPerson(int topupPerson) {
		this.topupPerson = topupPerson;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
