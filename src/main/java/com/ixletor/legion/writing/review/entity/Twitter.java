/*
 * JPA entity for rows of wings_contact_twitter, kept in Hibernate's read-write second-level cache,
 * that also acts as a WritingVO for display. Seven columns are persisted. The transient fields
 * (user, sd, source object, relation row, original and reposted objects) stay null until a caller
 * sets them. Repost details come only through the attached TwitterRel, and each of those getters
 * returns 0 when none is attached. The text getters start from getContent, HTML-escape it, then
 * pass the escaped text through WingsStrUtil steps.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumEventType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.CrabTreeHandler;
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

@Entity
@Table(name = "wings_contact_twitter")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Twitter extends WritingVO implements Serializable {

	private static final long serialVersionUID = 519894893240950486L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(name = "user_id")
	private int userId;
	private String content;
	@Column(name = "image_file")
	private String imageFile;
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	/**
	 * Holds an object type and id packed into one long. getSourceType and getSourceId decode it
	 * through WingsStrUtil, and isHasResouce treats a decoded type as an attached resource.
	 */
	private long source;

	@Transient
	private UserVOOld userVO;
	/**
	 * Passed to WingsStrUtil.addAtme in getSummary. It is transient, so it is null unless a caller
	 * sets it before rendering.
	 */
	@Transient
	private String sd;

	@Transient
	private Object sourceObject;

	/**
	 * JPA does not load this with the row; the caller attaches it. While it is null the repost
	 * getters return 0 and getEvent reports a plain post.
	 */
	@Transient
	private TwitterRel twitterRel;

	@Transient
	private Object original;
	@Transient
	private Object reObject;

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getOriginalType() {
		if (getTwitterRel() != null)
			return getTwitterRel().getOriginalType();
		return 0;
	}

	/**
	 * Never returns null: null or empty content yields a fixed default text, so the text getters
	 * below always have a string to escape and a post with no text still renders something.
	 */
	public String getContent() {
		if (content == null || "".equals(content))
			return "转发微博";
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReobjectId() {
		if (getTwitterRel() != null)
			return getTwitterRel().getReobjectId();
		return 0;
	}

	public byte getReobjectType() {
		if (getTwitterRel() != null)
			return getTwitterRel().getReobjectType();
		return 0;
	}

	public int getOriginalId() {
		if (getTwitterRel() != null)
			return getTwitterRel().getOriginalId();
		return 0;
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

	public void setOriginal(Object original) {
		this.original = original;
	}

	public Object getOriginal() {
		return original;
	}

	public void setUserVO(UserVOOld user) {
		this.userVO = user;
	}

	public UserVOOld getUserVO() {
		return this.userVO;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getImageFile() {
		return imageFile;
	}

	/**
	 * Reads the raw field, so null content gives null here, unlike getTitle. It cuts to 10 chars
	 * before escaping, so the result can be longer: "a<b" becomes "a&lt;b".
	 */
	public String getName() {
		if (content == null)
			return null;
		return HtmlUtils.htmlEscape(content.length() > 10 ? content.substring(
				0, 10) : content);
	}

	public String getTitle() {
		String _content = getContent();
		if (_content == null)
			return null;
		// Escaping comes first so the later WingsStrUtil steps work on escaped text; for example
		// "<b>" becomes "&lt;b&gt;" before emotion handling.
		String summary = HtmlUtils.htmlEscape(_content);
		summary = WingsStrUtil.addEmotion(summary);
		return summary;
	}

	@SuppressWarnings("deprecation")
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.TWITTER;
	}

	public String getSummary() {
		String _content = getContent();
		if (_content == null)
			return null;
		String summary = HtmlUtils.htmlEscape(_content);
		// The summary adds the @-mention step (using sd) and URL packing, which getTitle and
		// getSummaryText skip. The order is escape, mentions, emotions, URLs.
		summary = WingsStrUtil.addAtme(summary, sd);
		summary = WingsStrUtil.addEmotion(summary);
		summary = WingsStrUtil.packUrl(summary);
		return summary;
	}

	public String getSummaryText() {
		String _content = getContent();
		if (_content == null)
			return null;
		String summary = HtmlUtils.htmlEscape(_content);
		summary = WingsStrUtil.addEmotion(summary);
		return summary;
	}

	public String getUrl() {
		return "/twitter/" + id;
	}

	public String getMurl() {
		return "/twitter/" + id;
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

	/**
	 * True whenever source decodes to an object type, whether or not an image exists; otherwise
	 * true only when imageFile is set.
	 */
	public boolean isHasResouce() {
		if (getSourceType() == null) {
			return imageFile != null;
		} else {
			return true;
		}
	}

	public EnumResourceType getResouceType() {
		return EnumResourceType.IMAGE;
	}

	public String getImageUrlSmall() {
		// The three image URL getters differ only in size label. Each passes this post's id, index
		// 1 and imageFile, even when imageFile is null.
		return ImageService.objectImageUrl(id, EnumObjectType.TWITTER,
				EnumImageSizeLabel.SMALL, 1, imageFile);
	}

	public String getImageUrlLarge() {
		return ImageService.objectImageUrl(id, EnumObjectType.TWITTER,
				EnumImageSizeLabel.LARGE, 1, imageFile);
	}

	public String getImageUrlDefault() {
		return ImageService.objectImageUrl(id, EnumObjectType.TWITTER,
				EnumImageSizeLabel.DEFAULT, 1, imageFile);
	}

	@Override
	public String getEvent() {
		// A relation with reobjectId 0 counts as an original post. For example, reobjectId 57
		// gives the user link plus the RETWITTER text, while 0 or no relation gives the link plus
		// getDescCreate().
		if (getTwitterRel() != null && getTwitterRel().getReobjectId() > 0)
			return getUserVOLink() + EnumEventType.RETWITTER.getDesc();
		return getUserVOLink() + getDescCreate();
	}

	public long getSource() {
		return source;
	}

	public void setSource(long source) {
		this.source = source;
	}

	public EnumObjectType getSourceType() {
		return WingsStrUtil.getObjectType(source);
	}

	public int getSourceId() {
		return WingsStrUtil.getObjectId(source);
	}

	public Object getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(Object sourceObject) {
		this.sourceObject = sourceObject;
	}

	public Object getReObject() {
		return reObject;
	}

	public void setReObject(Object reObject) {
		this.reObject = reObject;
	}

	public TwitterRel getTwitterRel() {
		return twitterRel;
	}

	public void setTwitterRel(TwitterRel twitterRel) {
		this.twitterRel = twitterRel;
	}

	public String getInspectContent() {
		// Builds a two-entry JSON for content inspection. The first entry is the escaped content
		// filtered by CrabTreeHandler; the second is the small image URL, or null when there is no
		// image file.
		Map<String, Object> map = new HashMap<>(2);
		map.put("content", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(this.getContent())));
		map.put("image", this.getImageFile() == null ? null
				: this.getImageUrlSmall());
		return Jaskson.toJsonString(map);
	}
}
