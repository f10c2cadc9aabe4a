/*
 * JPA entity for one popup, stored in table legion_extend_popup and kept in Hibernate's
 * second-level cache with the read-write strategy. It holds the popup's schedule, image, click
 * target, audience flags and ordering fields. PopUpFacade reads showCounts, endTime, imgUrl,
 * turUrl and id from it to choose, render and remember a popup. The two transient fields are never
 * persisted. getEnumStatus does not read its own field; it decodes showStatus on every call.
 */
package com.ixletor.legion.popup.entity;

import com.ixletor.legion.popup.enums.EnumPopUpStatus;

import java.io.Serializable;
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
 * The READ_WRITE cache strategy keeps cached copies in step with changes made through Hibernate
 * sessions. Rows changed by other means bypass the cache and can be served stale.
 */
@Entity
@Table(name = "legion_extend_popup")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PopUp implements Serializable{

	private static final long serialVersionUID = -8420863798063340291L;
	
	/**
	 * IDENTITY leaves the key to the database's auto-increment on insert. Until the entity is
	 * persisted, the int id stays at its default of 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int               id;
	
	@Column(name = "publish_status")
	private int               publishStatus;
	
	@Column(name = "begin_time")
	private Date              beginTime;
	
	@Column(name = "end_time")
	private Date              endTime;
	
	@Column(name = "stop_time")
	private Date              stopTime;
	
	@Column(name = "create_time")
	private Date              createTime;
	
	private String            title;
	
	@Column(name = "img_url")
	private String            imgUrl;
	
	private int               location;

	@Column(name = "site")
	private int               site;
	
	private int               status;	
	
	/**
	 * The field is spelled turType, but it maps to turn_type; its accessors keep the turType
	 * spelling. The same holds for turUrl and turn_url.
	 */
	@Column(name = "turn_type")
	private int               turType;
	
	@Column(name = "turn_url")
	private String            turUrl;
	
	@Column(name = "send_user")
	private int               sendUser;
	
	/**
	 * Holds an EnumPopUpShow value. PopUpFacade builds its cookie name and lifetime only for 1
	 * (ONLY_ONE) and 2 (ONCE_PER_DAY).
	 */
	@Column(name = "show_counts")
	private int               showCounts;
	
	@Column(name = "need_login")
	private boolean           needLogin;
	
	@Column(name = "app_store")
	private String            appStore;
	
	/**
	 * The pup_users column is held as one raw string with no parsing here.
	 */
	@Column(name = "pup_users")
	private String            pupUsers;
	
	@Column(name = "relate_id")
	private int               relateId;
	
	@Column(name = "relate_type")
	private int               relateType;
	
	@Column(name = "turn_page")
	private int               turnPage;
	
	@Column(name = "weight")
	private int               weight;
	
	/**
	 * This is the code that getEnumStatus decodes; it is separate from publishStatus and status.
	 */
	@Column(name = "show_status")
	private int               showStatus;
	
	/**
	 * Not persisted, so it is empty on every loaded entity until a caller sets it.
	 */
	@Transient
	private String            locationDesc;
	
	@Transient
	private EnumPopUpStatus   enumStatus;

	@Override
	public String toString() {
		return "PopUp [id=" + id + ", publishStatus=" + publishStatus + ", beginTime=" + beginTime + ", endTime=" + endTime + ", stopTime=" + stopTime + ", createTime=" + createTime
				+ ", title=" + title + ", imgUrl=" + imgUrl + ", location=" + location + ", site=" + site + ", turType=" + turType + ", turUrl=" + turUrl + ", sendUser=" + sendUser
				+ ", showCounts=" + showCounts + ", needLogin=" + needLogin + ", appStore="
				+ appStore + ", pupUsers=" + pupUsers + ", relateId=" + relateId + ", relateType=" + relateType + ", turnPage=" + turnPage
				+ ", weight=" + weight  + "]";
	}

	/**
	 * Decodes showStatus each time through EnumPopUpStatus.getEnum. Any value outside 0 to 4, for
	 * example 7, returns null.
	 */
	public EnumPopUpStatus getEnumStatus() {
		return EnumPopUpStatus.getEnum(showStatus);
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * For ONLY_ONE popups, PopUpFacade sizes the "already shown" cookie from the days left until
	 * this time.
	 */
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getTurType() {
		return turType;
	}

	public void setTurType(int turType) {
		this.turType = turType;
	}

	public int getSendUser() {
		return sendUser;
	}

	public void setSendUser(int sendUser) {
		this.sendUser = sendUser;
	}

	public int getShowCounts() {
		return showCounts;
	}

	public void setShowCounts(int showCounts) {
		this.showCounts = showCounts;
	}

	public String getAppStore() {
		return appStore;
	}

	public void setAppStore(String appStore) {
		this.appStore = appStore;
	}

	public String getPupUsers() {
		return pupUsers;
	}

	public void setPupUsers(String pupUsers) {
		this.pupUsers = pupUsers;
	}

	public int getRelateId() {
		return relateId;
	}

	public void setRelateId(int relateId) {
		this.relateId = relateId;
	}

	public int getTurnPage() {
		return turnPage;
	}

	public void setTurnPage(int turnPage) {
		this.turnPage = turnPage;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTurUrl() {
		return turUrl;
	}

	public void setTurUrl(String turUrl) {
		this.turUrl = turUrl;
	}

	public int getRelateType() {
		return relateType;
	}

	public void setRelateType(int relateType) {
		this.relateType = relateType;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
