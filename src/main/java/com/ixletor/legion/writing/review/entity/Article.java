/*
 * Maps one article row and adds display and review helpers on top of the inherited WritingVO
 * behaviour. Persisted columns are read through field access, because the id annotations sit on
 * fields; the @Transient fields (content, tags, first resource, author, image list) are never
 * loaded by the mapping and must be filled by the caller. Derived getters such as getSummary,
 * getTitle and getInspectContent read those transient values, so callers should set content, name
 * and imgList before asking for them. Image URL getters forward to firstResouce, which is why
 * isHasResouce exists.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.ObjectTag;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * Rows are kept in Hibernate's second-level cache with read-write concurrency, so changes made
 * through the session keep cached copies in step.
 */
@Entity
@Table(name="wings_writing_article")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Article extends WritingVO implements Serializable{

	private static final long serialVersionUID = 4564764487906517065L;

	/**
	 * The image list is transient and only read by getInspectContent, where each entry adds one
	 * image key.
	 */
	public List<Resouce> getImgList() {
		return imgList;
	}

	public void setImgList(List<Resouce> imgList) {
		this.imgList = imgList;
	}

	/**
	 * ID
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	
	@Column(name="user_id")
	private int userId;
	
	private String name;
	
	@Column(name="content_id")
	private int contentId;
	
	private boolean reply;
	
	private byte status;

	private boolean open;
	
	@Column(name="inspect_status")
	private byte inspectStatus;
	
	@Column(name="inspect_need")
	private boolean inspectNeed;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="update_time")
	private Date updateTime;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="publish_time")
	private Date publishTime;
	
	@Column(name="promote_name")
	private String promoteName;
	
	@Column(name="promote_content")
	private String promoteContent;
	
	@Column(name="promote_icon")
	private String promoteIcon;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="bbs_time")
	private Date bbsTime;
	
	@Column(name="bbs_top")
	private boolean bbsTop;
	
	@Column(name="bbs_best")
	private boolean bbsBest;
	
	@Column(name="bbs_hidden")
	private boolean bbsHidden;
	
	@Column(name="bbs_reply_count")
	private int bbsReplyCount;
	
	/**
	 * Content is not a column of this table; it has to be loaded and set separately, and
	 * getSummary depends on it.
	 */
	@Transient
	private String content;
	
	@Transient
	private List<ObjectTag> tagList;
	
	@Transient
	private Resouce firstResouce;
	
	@Transient
	private UserVOOld userVO;
	
	@Transient
	private List<Resouce> imgList;

	public Resouce getFirstResouce() {
		return firstResouce;
	}

	public void setFirstResouce(Resouce firstResouce) {
		this.firstResouce = firstResouce;
	}

	/**
	 * Overrides the WritingVO id so shared code reads this table's generated key; before the first
	 * insert it is still 0.
	 */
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

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Strips embedded resources from the body, shortens it into a summary, then HTML-escapes the
	 * result, so templates can print it directly.
	 */
	public String getSummary() {
		return HtmlUtils.htmlEscape(WingsStrUtil.getSummary(StringUtil.removeResouce(content)));
	}
	
	/**
	 * Escapes the stored name for HTML; getName returns the same text unescaped.
	 */
	public String getTitle() {
		return HtmlUtils.htmlEscape(name);
	}

	public String getPromoteName() {
		return promoteName;
	}

	public void setPromoteName(String promoteName) {
		this.promoteName = promoteName;
	}

	public String getPromoteContent() {
		return promoteContent;
	}

	public void setPromoteContent(String promoteContent) {
		this.promoteContent = promoteContent;
	}

	public String getPromoteIcon() {
		return promoteIcon;
	}

	public void setPromoteIcon(String promoteIcon) {
		this.promoteIcon = promoteIcon;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInspectStatus(byte inspectStatus) {
		this.inspectStatus = inspectStatus;
	}

	public byte getInspectStatus() {
		return inspectStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInspectNeed(boolean inspectNeed) {
		this.inspectNeed = inspectNeed;
	}

	public boolean isInspectNeed() {
		return inspectNeed;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public List<ObjectTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<ObjectTag> tagList) {
		this.tagList = tagList;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	/**
	 * Resolves the stored icon reference into an image URL through ImageService.
	 */
	public String getIconImg() {
		return ImageService.getImgUrl(promoteIcon);
	}
	
	/**
	 * Tags every article with the ARTICLE object type, independent of any field.
	 */
	@Override
	public EnumObjectType getEnumObjectType(){
		return EnumObjectType.ARTICLE;
	}

	/**
	 * Builds the link from the id, for example id 42 gives "/article/42"; getMurl below returns
	 * the same path.
	 */
	public String getUrl() {
		return "/article/" + id;
	}
	
	public String getMurl() {
		return "/article/" + id;
	}

	public String getShowTime() {
		return WingsStrUtil.showTime(createTime);
	}
	
	/**
	 * Formats bbsTime, not createTime as getShowTime does.
	 */
	public String getShowBbsTime() {
		return WingsStrUtil.showTime(bbsTime);
	}
	
	/**
	 * Call this first: the three image URL getters below dereference firstResouce and throw
	 * NullPointerException when it is null.
	 */
	public boolean isHasResouce() {
		return firstResouce != null;
	}

	/**
	 * Always reports IMAGE, whatever firstResouce holds.
	 */
	public EnumResourceType getResouceType() {
		return EnumResourceType.IMAGE;
	}

	public String getImageUrlSmall() {
		return firstResouce.getImageUrlSmall();
	}

	public String getImageUrlLarge() {
		return firstResouce.getImageUrlLarge();
	}

	public String getImageUrlDefault() {
		return firstResouce.getImageUrlDefault();
	}
	
	/**
	 * Builds the payload sent for content review as a JSON object: the escaped name after
	 * CrabTreeHandler filtering, plus one small image URL per list entry.
	 */
	public String getInspectContent(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(getName())));
		// With two images the map gets keys name, image0 and image1; a null or empty list leaves
		// only name.
		if(getImgList()!=null&&getImgList().size()>0){
			for(int i=0;i<getImgList().size();i++){
				map.put("image"+i, getImgList().get(i).getImageUrlSmall());
			}
		}
		// Keys come from a HashMap, so their order in the JSON output is not fixed.
		return Jaskson.toJsonString(map);
	}
	
	/**
	 * Delegates the event text to the inherited getEventUserVODescLink.
	 */
	@Override
	public String getEvent(){
		return getEventUserVODescLink();
	}

	public Date getBbsTime() {
		return bbsTime;
	}

	public void setBbsTime(Date bbsTime) {
		this.bbsTime = bbsTime;
	}

	public boolean isBbsTop() {
		return bbsTop;
	}

	public void setBbsTop(boolean bbsTop) {
		this.bbsTop = bbsTop;
	}

	public boolean isBbsBest() {
		return bbsBest;
	}

	public void setBbsBest(boolean bbsBest) {
		this.bbsBest = bbsBest;
	}

	public boolean isBbsHidden() {
		return bbsHidden;
	}

	public void setBbsHidden(boolean bbsHidden) {
		this.bbsHidden = bbsHidden;
	}

	public int getBbsReplyCount() {
		return bbsReplyCount;
	}

	public void setBbsReplyCount(int bbsReplyCount) {
		this.bbsReplyCount = bbsReplyCount;
	}
	
	/**
	 * Uses bbsTime with the short format, the same source as getShowBbsTime.
	 */
	public String getShortShowTime() {
		return WingsStrUtil.showShortTime(bbsTime);
	}
	
}
