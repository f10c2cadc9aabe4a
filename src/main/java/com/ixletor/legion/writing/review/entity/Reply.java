/*
 * Persists a reply row and renders its text for display and moderation. Three long columns,
 * hostIt, subHostIt and objectIt, each pack an int id and a type code, read back as value / 10000
 * and value % 10000 by paired getters. The transient fields hold a user view, related objects and
 * the sd value, and none of them is saved; sd feeds the at-mention step of each summary. The
 * summary getters escape HTML before adding their own markup. The image getters build URLs from
 * the row id and file name, and getInspectContent packages escaped, filtered text as JSON.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.springframework.web.util.HtmlUtils;

/**
 * 回复
 *
 */
@Entity
@Table(name = "wings_writing_reply")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Reply implements Serializable {

	private static final long serialVersionUID = -3074137114639813984L;

	/**
	 * IDENTITY generation lets the database assign the key on insert, so id stays 0 until the row
	 * is saved; the image URL getters pass this id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	@Column(name="user_id")
	private int userId;
	@Lob
	private String content;
	@Column(name="image_file")
	private String imageFile;
	/**
	 * Read by getHostId and getHostType: for example 500270002 yields host id 50027 and type 2.
	 */
	@Column(name="host_it")
	private long hostIt;
	@Column(name="sub_host_it")
	private long subHostIt;
	@Column(name="object_it")
	private long objectIt;
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	
	/**
	 * Transient, so JPA neither stores nor loads it; it stays null until setUserVO is called on
	 * this instance.
	 */
	@Transient
	private UserVOOld userVO;
	@Transient
	private Object object;
	@Transient
	private Object host;
	@Transient
	private Object subHost;
	/**
	 * Has no column; every summary getter passes it to WingsStrUtil.addAtme.
	 */
	@Transient
	private String sd;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Escapes the raw content only, without the mention, emotion and line-break steps that the
	 * summary getters add.
	 */
	public String getHtmlContent(){
		return HtmlUtils.htmlEscape(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public long getHostIt() {
		return hostIt;
	}
	public void setHostIt(long hostIt) {
		this.hostIt = hostIt;
	}
	public long getSubHostIt() {
		return subHostIt;
	}
	public void setSubHostIt(long subHostIt) {
		this.subHostIt = subHostIt;
	}
	public long getObjectIt() {
		return objectIt;
	}
	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public int getHostId(){
		return (int) (getHostIt() / 10000);
	}
	public byte getHostType() {
		return (byte) (getHostIt() % 10000);
	}
	public EnumObjectType getEnumHostType(){
		return EnumObjectType.getEnum(getHostType());
	}
	public int getSubHostId(){
		return (int) (getSubHostIt() / 10000);
	}
	public byte getSubHostType() {
		return (byte) (getSubHostIt() % 10000);
	}
	public int getObjectId(){
		return (int) (getObjectIt() / 10000);
	}
	public byte getObjectType() {
		return (byte) (getObjectIt() % 10000);
	}
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public UserVOOld getUserVO() {
		return userVO;
	}
	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public String getSummary() {
		if(this.content == null){
			return null;
		}
		// Escaping comes first, so the next three calls work on already escaped text and whatever
		// they add is not escaped again.
		String summary = HtmlUtils.htmlEscape(this.content);
		summary = WingsStrUtil.addAtme(summary,sd);
		summary = WingsStrUtil.addEmotion(summary);
		summary = WingsStrUtil.addBR_RN(summary);
		return summary;
	}

	public String getZyqSummary() {
		if(this.content == null){
			return null;
		}
		String summary = HtmlUtils.htmlEscape(this.content);
		// Same pipeline as getSummary except for the extra path argument handed to addAtme.
		summary = WingsStrUtil.addAtme(summary,sd,"/zyq");
		summary = WingsStrUtil.addEmotion(summary);
		summary = WingsStrUtil.addBR_RN(summary);
		return summary;
	}
	
	public String getZxySummary() {
		if(this.content == null){
			return null;
		}
		String summary = HtmlUtils.htmlEscape(this.content);
		// Differs from getZyqSummary only in the path argument.
		summary = WingsStrUtil.addAtme(summary,sd,"/zxy");
		summary = WingsStrUtil.addEmotion(summary);
		summary = WingsStrUtil.addBR_RN(summary);
		return summary;
	}
	
	public String getName() {
		if(this.content == null){
			return null;
		}
		// Keeps the first 10 chars: content "abcdefghijkl" gives "abcdefghij", while text of 10
		// chars or fewer is returned unchanged.
		return this.content.length() > 10 ? this.content.substring(0, 10) : this.content;
	}
	
	public String getTitle() {
		return HtmlUtils.htmlEscape(getName());
	}
	public EnumObjectType getEnumObjectType() {
		// Constant, unlike the host and sub-host types, which are decoded from stored columns.
		return EnumObjectType.REPLY;
	}
	public String getUrl() {
		// Both URL getters return an empty string rather than a path.
		return "";
	}
	public String getMurl() {
		return "";
	}
	public void setHost(Object host) {
		this.host = host;
	}
	public Object getHost() {
		return host;
	}
	public void setSubHost(Object subHost) {
		this.subHost = subHost;
	}
	public Object getSubHost() {
		return subHost;
	}
	public String getShowTime() {
		return WingsStrUtil.showTime(createTime);
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}
	public boolean isHasResouce(){
		// An empty file name still counts as a resource here, whereas getInspectContent also
		// requires the name to be non-empty.
		return this.imageFile != null;
	}
	public EnumResourceType getResouceType(){
		return EnumResourceType.IMAGE;
	}
	public String getImageUrlSmall(){
		// Builds the URL from the row id, the REPLY type, a size label, a fixed 1 and the stored
		// file name; the three image getters differ only in the size label.
		return ImageService.objectImageUrl(id, EnumObjectType.REPLY, EnumImageSizeLabel.SMALL, 1, imageFile);
	}
	public String getImageUrlLarge(){
		return ImageService.objectImageUrl(id, EnumObjectType.REPLY, EnumImageSizeLabel.LARGE, 1, imageFile);
	}
	public String getImageUrlDefault(){
		return ImageService.objectImageUrl(id, EnumObjectType.REPLY, EnumImageSizeLabel.DEFAULT, 1, imageFile);
	}

	public String getInspectContent(){
		Map<String,Object> map  =new HashMap<>(1);
		map.put("content", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(this.getContent())));
		// Adds the image key only for a non-null, non-empty file name, so the JSON holds either
		// one key or two.
		if(this.getImageFile()!=null&&!"".equals(this.getImageFile())){
			map.put("image",this.getImageUrlDefault());
		}
		return Jaskson.toJsonString(map);
	}

}
