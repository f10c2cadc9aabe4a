/*
 * JPA entity for the wings_writing_broadcast table: a text broadcast tied to another object by
 * objectId and objectType. The transient object field holds that related object at runtime. The
 * url, event, userVO and userId getters read it through WingsReflectUtil. Content is stored raw
 * and HTML-escaped on the way out for the summary and the inspection JSON.
 */
package com.ixletor.legion.writing.book.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import org.springframework.web.util.HtmlUtils;

/**
 * 同步广播
 * @ClassName: Broadcast 
 */
@Entity
@Table(name = "wings_writing_broadcast")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Broadcast extends WritingVO implements Serializable {

	private static final long serialVersionUID = 3868231672877524248L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(name = "object_id")
	private int objectId;
	@Column(name = "object_type")
	private byte objectType;
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;

	private String content;
	
	/**
	 * Not persisted, so it is empty after loading until setObject is called.
	 */
	@Transient
	private Object object;
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return WingsReflectUtil.getObjectUrl(object);
	}

	public String getMurl() {
		return null;
	}

	public String getTitle() {
		return null;
	}
	/**
	 * Always null, because getTitle returns null.
	 */
	public String getName() {
		return getTitle();
	}
	public String getSummary() {
		// The summary is built from the escaped content, not the raw text.
		return WingsStrUtil.getSummary(getHtmlContent());
	}

	public boolean isHasResouce() {
		return false;
	}

	public String getShowTime() {
		return WingsStrUtil.showTime(createTime);
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public String getContent() {
		return content;
	}
	public String getHtmlContent() {
		// Escapes HTML special characters so stored text is shown as text rather than markup.
		return HtmlUtils.htmlEscape(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.BROADCAST;
	}
	public boolean isOpen() {
		
		return true;
	}
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public String getEvent() {
		// Combines the related object's link with getDescCreate from the parent class.
		return WingsReflectUtil.getObjectLink(object) + getDescCreate();
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Returns the related object itself, whatever its type.
	 */
	public Object getUserVO() {
		return object;
	}

	public int getUserId() {
		// Reads the userId field reflectively and unboxes it, so the related object must carry a
		// non-null Integer userId.
		return (Integer) WingsReflectUtil.getObjectValueByField(object, "userId");
	}

	public String getInspectContent() {
		// Builds a one-entry JSON object under "content" from the escaped text, after
		// CrabTreeHandler.filterCrabWords has processed it.
		Map<String, Object> map = new HashMap<>(1);
		map.put("content", CrabTreeHandler.filterCrabWords(getHtmlContent()));
		return Jaskson.toJsonString(map);
	}
	
	
}
