/*
 * Hibernate entity for a short work, stored in wings_short_short with a read-write second-level
 * cache. Each persisted field has a plain accessor, and many of them come paired with an
 * i-prefixed twin column. Transient fields such as content, author, blog and visit count are
 * filled in by callers and never stored. Derived getters build display values from these fields:
 * escaped titles, URLs, cover image links through OSS or ImageService, the publish day and month
 * in GMT+8, and a JSON payload for inspection. The recommend text falls back to the start of
 * content, and that fallback also feeds getSummary and getInspectContent.
 */
package com.ixletor.legion.shorte.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.shorte.EnumShortSort;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
 * 
 * @Description: 短篇model
 */
@Entity
@Table(name = "wings_short_short")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Shorte extends WritingVO implements Serializable {

	private static final long serialVersionUID = -4258619060556556727L;
	
	/**
	 * ID
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	/**
	 * 用户ID
	 */
	@Column(name = "user_id")
	private int userId;

	/**
	 * 博客ID
	 */
	@Column(name = "blog_id")
	private int blogId;

	@Column(name = "i_name")
	private String iName;
	
	@Column(name = "i_content_id")
	private int iContentId;

	@Column(name = "i_tag")
	private String iTag;
	
	/**
	 * 标题
	 */
	private String name;

	@Column(name = "i_name_two")
	private String iNameTwo;
	
	@Column(name = "name_two")
	private String nameTwo;
	
	@Column(name = "content_id")
	private int contentId;
	
	/**
	 * 标签
	 */
	private String tag;
	
	@Column(name = "i_words")
	private int iWords;

	private int words;

	/**
	 * 是否开启
	 */
	private boolean open;
	
	/**
	 * 是否原创
	 */
	private boolean original;

	/**
	 * 审核状态
	 */
	@Column(name = "inspect_status")
	private byte inspectStatus;

	/**
	 * 图片ID
	 */
	@Column(name = "picture_id")
	private int pictureId;

	/**
	 * 分类
	 */
	private byte sort;

	/**
	 * 分类字段转成别的格式的临时字段
	 */
	@Transient
	private String sortName;
	
	/**
	 * 状态
	 */
	private byte status;
	
	/**
	 * 创建时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	/**
	 * 更新时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * 申请时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "apply_time")
	private Date applyTime;
	
	@Column(name = "i_icon")
	private int iIcon;

	@Column(name = "i_recommend", length = 512)
	private String iRecommend;
	
	/**
	 * 封面
	 */
	private int icon;

	/**
	 *内容简介 
	 */
	@Column(length = 512)
	private String recommend;

	/**
	 * 发布时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "publish_time")
	private Date publishTime;
	
	/**
	 * 是否免费
	 */
	private boolean free;
	
	/**
	 * 签约ID
	 */
	@Column(name = "contract_id")
	private int contractId;
	
	/**
	 * 作者
	 */
	@Transient
	private UserVO userVO;
	
	/**
	 * 关联文库	
	 */
	@Transient
	private ShortBlog blog;
	
	/**
	 * 实付金额
	 */
	@Transient
	private double payTotal;

	/**
	 * 短篇内容
	 */
	@Transient
    private String content;

	/**
	 * Transient, like content, so it must be set after loading whenever it is needed.
	 */
	@Transient
    private String iContent;

	/**
	 * Not persisted, so it stays 0 unless a caller sets it.
	 */
	@Transient
	private int visitCount;

	@Transient
	private List<Resouce> imgList;
	
	public List<Resouce> getImgList() {
		return imgList;
	}

	public void setImgList(List<Resouce> imgList) {
		this.imgList = imgList;
	}

	/**
	 * Overrides the WritingVO id so that shared URL and event code uses this entity's identity
	 * column.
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

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public String getiName() {
		return iName;
	}

	public void setiName(String iName) {
		this.iName = iName;
	}

	public int getiContentId() {
		return iContentId;
	}

	public void setiContentId(int iContentId) {
		this.iContentId = iContentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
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

	public byte getInspectStatus() {
		return inspectStatus;
	}
	
	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public void setInspectStatus(byte inspectStatus) {
		this.inspectStatus = inspectStatus;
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

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
	
	public int getiWords() {
		return iWords;
	}

	public void setiWords(int iWords) {
		this.iWords = iWords;
	}
	
	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public int getContractId() {
		return contractId;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	public String getiTag() {
		return iTag;
	}

	public void setiTag(String iTag) {
		this.iTag = iTag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public String getiRecommend() {
		return iRecommend;
	}

	public void setiRecommend(String iRecommend) {
		this.iRecommend = iRecommend;
	}

	public String getRecommend() {
		// A stored recommend wins when it is non-null and non-empty.
		if (recommend != null && !"".equals(recommend)) {
			return recommend;
		}
		// Otherwise the text comes from the transient content. Content under 100 characters is
		// returned whole; longer content is cut to its first 99 characters, so a 150-character
		// body yields 99 characters.
		if( content != null) {
			if(content.length() < 100){
				return content;
			}
			return content.substring(0, 99);
		}
		// Reached only when content is null, so it returns the stored recommend as it is, either
		// null or empty.
		return this.recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public ShortBlog getBlog() {
		return blog;
	}

	public void setBlog(ShortBlog blog) {
		this.blog = blog;
	}

	public double getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(double payTotal) {
		this.payTotal = payTotal;
	}

	public String getTitle() {
		// The name is HTML-escaped, so "<b>" comes back as "&lt;b&gt;"; a null name is passed
		// straight to HtmlUtils.
		return HtmlUtils.htmlEscape(name);
	}

	public String getUrl() {
		// The path is built from the id, so id 42 gives "/short/42".
		return "/short/" + getId();
	}

	public String getManageUrl() {
		return "/manage/short/" + getId();
	}

	public EnumInspectStatus getEnumInspectStatus() {
		return EnumInspectStatus.getEnum(this.inspectStatus);
	}
	
	public String getShowTime() {
		return WingsStrUtil.showTime(publishTime);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
    
	public String getiContent() {
		return iContent;
	}

	public void setiContent(String iContent) {
		this.iContent = iContent;
	}

	public int getIcon() {
		return icon;
	}

	public int getiIcon() {
		return iIcon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setiIcon(int iIcon) {
		this.iIcon = iIcon;
	}

	public boolean isHasResouce() {
		// A positive icon number means a cover exists; 0 or less counts as no cover.
		return icon > 0;
	}
	
	public EnumResourceType getResouceType() {
		return EnumResourceType.IMAGE;
	}

	public String getSummary() {
		// Goes through getRecommend, so a short without recommend text is summarised from its
		// content.
		return WingsStrUtil.getSummary(getRecommend());
	}

	@JsonIgnore
	public String getImageUrlSmall() {
		return getIconUrlSmall();
	}

	@JsonIgnore
	public String getImageUrlLarge() {
		return getIconUrlLarge();
	}

	@JsonIgnore
	public String getImageUrlDefault() {
		return getIconUrlDefault();
	}
	
	@JsonIgnore
	public String getIconUrlSmall() {
		// Each OSS variant returns null when there is no cover. Otherwise it wraps this entity in
		// a ShorteIcon, where icon acts as the version and id as the hatch id.
		if (icon == 0) {
			return null;
		}
		ShorteIcon shorteIcon = new ShorteIcon();
		shorteIcon.setShorte(this);
		return OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, shorteIcon, null);
	}

	@JsonIgnore
	public String getIconUrlLargeL() {
		if (icon == 0) {
			return null;
		}
		ShorteIcon shorteIcon = new ShorteIcon();
		shorteIcon.setShorte(this);
		return OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, shorteIcon, null);
	}
	
	@JsonIgnore
	public String getIconUrlLarge() {
		if (icon == 0) {
			return null;
		}
		ShorteIcon shorteIcon = new ShorteIcon();
		shorteIcon.setShorte(this);
		return OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, shorteIcon, null);
	}

	@JsonIgnore
	public String getIconUrlDefault() {
		if (icon == 0) {
			return null;
		}
		// Unlike the OSS getters, this uses ImageService with the DEFAULT size label and the icon
		// number.
		return ImageService.objectImageUrl(id, EnumObjectType.SHORT,
				EnumImageSizeLabel.DEFAULT, icon, null);
	}

	@JsonIgnore
	public String getiIconUrlSmall() {
		// The check is on icon, but the URL is built from iIcon, so this getter and the next two
		// depend on both fields.
		if (icon == 0) {
			return null;
		}
		return ImageService.objectImageUrl(id, EnumObjectType.SHORT,
				EnumImageSizeLabel.SMALL, iIcon, null);
	}

	@JsonIgnore
	public String getiIconUrlLarge() {
		if (icon == 0) {
			return null;
		}
		return ImageService.objectImageUrl(id, EnumObjectType.SHORT,
				EnumImageSizeLabel.LARGE, iIcon, null);
	}

	@JsonIgnore
	public String getiIconUrlDefault() {
		if (icon == 0) {
			return null;
		}
		return ImageService.objectImageUrl(id, EnumObjectType.SHORT,
				EnumImageSizeLabel.DEFAULT, iIcon, null);
	}
	
	public String getInspectContent() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The name is escaped first and then run through the word filter. Tags come from tag, not
		// iTag.
		map.put("name", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(getiName())));
		map.put("tags", HtmlUtils.htmlEscape(getTag()));
		// The icon key is present only when a cover exists, so its absence in the JSON means there
		// is no cover.
		if (icon > 0) {
			map.put("icon", getiIconUrlSmall());
		}
		// The recommend text uses the content fallback of getRecommend.
		map.put("recommend", HtmlUtils.htmlEscape(getRecommend()));
		return Jaskson.toJsonString(map);
	}
	
	
	public int getPublishDay() {
		if (this.getPublishTime() == null) {
			return 0;
		}
		// Day and month are read in a fixed GMT+8 calendar, so the result does not depend on the
		// server's default zone.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		c.setTime(publishTime);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public int getPublishMonth() {
		if (this.getPublishTime() == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		c.setTime(publishTime);
		// Calendar.MONTH is zero-based, so January yields 0, the same value returned for a missing
		// publish time.
		return c.get(Calendar.MONTH);
	}
	
	@Override
	public String getEvent() {
		// Paid works get a VIP badge image between the author's description and the link; free
		// works get the plain concatenation.
		if (!isFree()){
			return getUserVOLink() + getDescCreate() + "<img src='http://img.cdn.example/_assets/vip.gif' width='16' height='16' />" + getLink();
		}
		return getUserVOLink() + getDescCreate() + getLink();
	}
	
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.SHORT;
	}

	public String getUpdateShowTime() {
		return WingsStrUtil.showTime(this.updateTime);
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	
	public boolean isEverPublished() {
		// A publish time at or before the epoch counts as never published, just like null.
		return getPublishTime() != null && getPublishTime().after(new Date(0));
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public byte getSort() {
		return sort;
	}

	public void setSort(byte sort) {
		this.sort = sort;
	}

	@JsonIgnore
	public String getSortName() {
		// A sort of 0 means no category and yields ""; the sortName field is never read here,
		// since the text is always derived from sort.
		if (sort == 0) {
			return "";
		}
		return EnumShortSort.getEnum(sort).getDesc();
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSafeRecommend() {
		if (recommend != null && !"".equals(recommend)) {
			// Strips Unicode punctuation and ASCII punctuation, so "Hi, there!" becomes "Hi
			// there". Null or empty input yields null, and there is no fallback to content.
			return recommend.replaceAll("[\\pP\\p{Punct}]", "");
		}
		return null;
	}
	
	public String getSafeName() {
		// Same punctuation stripping as getSafeRecommend, applied to the name.
		if (name != null && !"".equals(name)) {
			return name.replaceAll("[\\pP\\p{Punct}]", "");
		}
		return null;
	}

	public String getiNameTwo() {
		return iNameTwo;
	}

	public void setiNameTwo(String iNameTwo) {
		this.iNameTwo = iNameTwo;
	}

	public String getNameTwo() {
		return nameTwo;
	}

	public void setNameTwo(String nameTwo) {
		this.nameTwo = nameTwo;
	}

}
