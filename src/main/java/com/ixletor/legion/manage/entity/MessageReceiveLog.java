package com.ixletor.legion.manage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 微信公众号收到的消息和事件
 */
@Entity
@Table(name = "wings_weixin_message_receive_log")
public class MessageReceiveLog implements Serializable {
	private static final long serialVersionUID = 2524861828502433485L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "weixin_user_inf_id")
	private int weixinUserInfId;
	@Column(name = "message_type")
	private String messageType;
	@Column(name = "to_user")
	private String toUser;
	@Column(name = "msg_id")
	private long msgId;
	@Column(name = "create_time")
	private long createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "log_create_time")
	private Date logCreateTime;
	@Lob
	@Column(name = "content")
	private String content;
	@Column(name = "label")
	private String label;
	@Column(name = "location_x")
	private double locationX;
	@Column(name = "location_y")
	private double locationY;
	@Column(name = "scale")
	private int scale;
	@Column(name = "media_id")
	private String mediaId;
	@Column(name = "pic_url", length = 1000)
	private String picUrl;
	@Column(name = "format")
	private String format;
	@Column(name = "recognition", length = 1000)
	private String recognition;
	@Column(name = "thumb_media_id")
	private String thumbMediaId;
	@Column(name = "title", length = 1000)
	private String title;
	@Column(name = "description", length = 2000)
	private String description;
	@Column(name = "url", length = 1000)
	private String url;
	@Column(name = "ticket")
	private String ticket;
	@Column(name = "event_key")
	private String eventKey;
	@Column(name = "latitude")
	private double latitude;
	@Column(name = "longitude")
	private double longitude;
	@Column(name = "_precision")
	private double precision;
	@Column(name = "temp_status")
	private String tempStatus;

	public MessageReceiveLog() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWeixinUserInfId() {
		return weixinUserInfId;
	}

	public void setWeixinUserInfId(int weixinUserInfId) {
		this.weixinUserInfId = weixinUserInfId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Date getLogCreateTime() {
		return logCreateTime;
	}

	public void setLogCreateTime(Date logCreateTime) {
		this.logCreateTime = logCreateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getLocationX() {
		return locationX;
	}

	public void setLocationX(double locationX) {
		this.locationX = locationX;
	}

	public double getLocationY() {
		return locationY;
	}

	public void setLocationY(double locationY) {
		this.locationY = locationY;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getRecognition() {
		return recognition;
	}

	public void setRecognition(String recognition) {
		this.recognition = recognition;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		this.thumbMediaId = thumbMediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getPrecision() {
		return precision;
	}

	public void setPrecision(double precision) {
		this.precision = precision;
	}

	public String getTempStatus() {
		return tempStatus;
	}

	public void setTempStatus(String tempStatus) {
		this.tempStatus = tempStatus;
	}
}
