/*
 * Maps one row of wings_weixin_spread_plan, a promotion plan. A row holds planned values (date,
 * book, account, site, partner, spread source and price) beside a parallel set of real_* columns.
 * The byte codes in status and weixinId are turned into enums on request by getEnumInspectStatus
 * and getEnumWeixinPublicType instead of being stored as enums. Transient fields hold related
 * objects and URLs that other code sets; Hibernate neither saves nor loads them, and the
 * read-write second-level cache does not hold them.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.enums.weixin.EnumWeixinInspectStatus;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 微信推广计划
 */
@Entity
@Table(name="wings_weixin_spread_plan")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class WeixinSpreadPlan implements Serializable {
	

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	/**
	 * The DATE mapping keeps only the calendar day, so any time of day set here is dropped on
	 * save, unlike createTime, which keeps the full timestamp.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name="plan_date")
	private Date planDate;
	@Temporal(TemporalType.DATE)
	@Column(name="pay_date")
	private Date payDate;
	@Column(name="operator_id")
	private int operatorId; //操作人
	@Column(name="book_id")
	private int bookId;
	/**
	 * Stored as a byte code that getEnumWeixinPublicType converts, while realWeixinId below is an
	 * int.
	 */
	@Column(name="weixin_id")
	private byte weixinId;  //公众号
	private byte status;  //状态
	@Column(name="spread_id")
	private int spreadId;	 //推广来源
	@Column(name="partner_id")
	private int partnerId;  //商户
	@Column(name="site_id")
	private int siteId;  //公众号
	/**
	 * The planned price is a whole int, whereas realPrice is a double, so fractional amounts can
	 * appear only on the real side.
	 */
	private int price;
	/**
	 * The property backVal maps to the column back_value, so queries by property must use backVal.
	 */
	@Column(name="back_value")
	private String backVal;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	/**
	 * Generic int and string slots whose meaning this class does not set.
	 */
	@Column(name="int_value")
	private int intValue;
	@Column(name="str_value")
	private String strValue;

	@Column(name="real_price")
	private double realPrice;
	@Temporal(TemporalType.DATE)
	@Column(name="real_plan_date")
	private Date realPlanDate;

	/**
	 * Each real_* column sits beside its planned counterpart (bookId, weixinId, siteId, partnerId,
	 * spreadId) and is read and written on its own; nothing in this class copies one into the
	 * other.
	 */
	@Column(name="real_book_id")
	private int realBookId;
	@Column(name="real_weixin_id")
	private int realWeixinId;
	@Column(name="real_site_id")
	private int realSiteId;
	@Column(name="real_partner_id")
	private int realPartnerId;
	@Column(name="real_spread_id")
	private int realSpreadId;
	

	/**
	 * The transient fields from here down are never persisted, so after a load from the database
	 * or the cache they stay null until other code sets them.
	 */
	@Transient
	private WeixinSpreadPartner partner;
	@Transient
	private WeiXinSpreadAccounts spreadAccounts;
	@Transient
	private WeixinSpreadKeywords keywords;
	@Transient
	private UserVO userVO;
	@Transient
	private UserStaff staff;
	@Transient
	private Book book; 
	@Transient
	private String spreadUrl;
	@Transient
	private String readingUrl;  //阅读地址
	
	
	public double getRealPrice() {
		return realPrice;
	}
	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}
	public Date getRealPlanDate() {
		return realPlanDate;
	}
	public void setRealPlanDate(Date realPlanDate) {
		this.realPlanDate = realPlanDate;
	}
	public int getRealBookId() {
		return realBookId;
	}
	public void setRealBookId(int realBookId) {
		this.realBookId = realBookId;
	}
	public int getRealWeixinId() {
		return realWeixinId;
	}
	public void setRealWeixinId(int realWeixinId) {
		this.realWeixinId = realWeixinId;
	}
	public int getRealSiteId() {
		return realSiteId;
	}
	public void setRealSiteId(int realSiteId) {
		this.realSiteId = realSiteId;
	}
	public int getRealPartnerId() {
		return realPartnerId;
	}
	public void setRealPartnerId(int realPartnerId) {
		this.realPartnerId = realPartnerId;
	}
	public int getRealSpreadId() {
		return realSpreadId;
	}
	public void setRealSpreadId(int realSpreadId) {
		this.realSpreadId = realSpreadId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getPlanDate() {
		return planDate;
	}
	public void setPlanDate(Date planDate) {
		this.planDate = planDate;
	}
	public int getSpreadId() {
		return spreadId;
	}
	public void setSpreadId(int spreadId) {
		this.spreadId = spreadId;
	}
	public int getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getIntValue() {
		return intValue;
	}
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}
	public String getStrValue() {
		return strValue;
	}
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	public Date getPayDate() {
		return payDate;
	}
	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}
	public int getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
		
	/**
	 * Computed from the stored status byte on each call and never persisted, so a change made
	 * through setStatus changes the enum returned next.
	 */
	public EnumWeixinInspectStatus getEnumInspectStatus(){
		return EnumWeixinInspectStatus.getEnum(this.status);
	}
	/**
	 * The transient accessors only hold whatever object was last set, and none of them fetches
	 * data.
	 */
	public WeixinSpreadPartner getPartner() {
		return partner;
	}
	public void setPartner(WeixinSpreadPartner partner) {
		this.partner = partner;
	}
	public WeiXinSpreadAccounts getSpreadAccounts() {
		return spreadAccounts;
	}
	public void setSpreadAccounts(WeiXinSpreadAccounts spreadAccounts) {
		this.spreadAccounts = spreadAccounts;
	}
	
	public UserVO getUserVO() {
		return userVO;
	}
	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}
	
	/**
	 * Computed from the weixinId byte on each call, so setWeixinId affects the result immediately;
	 * realWeixinId plays no part.
	 */
	public EnumWeixinPublicType getEnumWeixinPublicType(){
		return EnumWeixinPublicType.getEnum(this.weixinId);
	}
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public byte getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(byte weixinId) {
		this.weixinId = weixinId;
	}
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getSpreadUrl() {
		return spreadUrl;
	}
	public void setSpreadUrl(String spreadUrl) {
		this.spreadUrl = spreadUrl;
	}
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	public String getBackVal() {
		return backVal;
	}
	public void setBackVal(String backVal) {
		this.backVal = backVal;
	}
	public WeixinSpreadKeywords getKeywords() {
		return keywords;
	}
	public void setKeywords(WeixinSpreadKeywords keywords) {
		this.keywords = keywords;
	}
	public UserStaff getStaff() {
		return staff;
	}
	public void setStaff(UserStaff staff) {
		this.staff = staff;
	}
	public String getReadingUrl() {
		return readingUrl;
	}
	public void setReadingUrl(String readingUrl) {
		this.readingUrl = readingUrl;
	}
}
