package com.ixletor.legion.writing.book.entity;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.impl.ImageService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumImageSizeLabel;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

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
 * 作品
 */
@Entity
@Table(name = "wings_writing_book")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Book extends WritingVO implements Serializable {

	private static final long serialVersionUID = 2406173517843166542L;

	/**
	 * Annotations sit on fields, so Hibernate uses field access. The i-prefixed columns hold the
	 * edited copy of name, introduction, recommendation, sort and cover that waits for inspection
	 * beside the published ones.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "user_id")
	private int userId;

	private String name;

	@Column(name = "i_name")
	private String iName;

	@Column(length = 2000)
	private String introduce;

	@Column(name = "i_introduce", length = 2000)
	private String iIntroduce;

	@Column(length = 512)
	private String recommend;

	@Column(name = "i_recommend", length = 512)
	private String iRecommend;

	/** Space separated; never null (the search index and the search page split it) */
	private String tags = "";

	/**
	 * 封面版本, 0 means no cover of its own.
	 */
	private int icon;

	@Column(name = "i_icon")
	private int iIcon;

	/**
	 * 频道, "group" is a reserved word in SQL, hence the column name.
	 */
	@Column(name = "_group")
	private byte group;

	private int sort;

	@Column(name = "i_sort")
	private int iSort;

	private int category;

	@Column(name = "i_category")
	private int iCategory;

	private byte status;

	@Column(name = "inspect_status")
	private byte inspectStatus;

	@Column(name = "inspect_need")
	private boolean inspectNeed;

	@Column(name = "no_inspect")
	private boolean noInspect;

	private boolean open;

	private boolean free;

	/**
	 * HQL names this property isFinished, native SQL the column is_finished.
	 */
	@Column(name = "is_finished")
	private boolean isFinished;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finish_time")
	private Date finishTime;

	private boolean publication;

	@Column(name = "i_publication")
	private boolean iPublication;

	@Column(name = "i_first")
	private boolean iFirst;

	/**
	 * 千字价
	 */
	private int price;

	private int words;

	@Column(name = "contract_id")
	private int contractId;

	private byte grade;

	private byte maintance;

	private boolean reward;

	/**
	 * Null until the book has an open chapter.
	 */
	@Column(name = "last_chapter_id")
	private Integer lastChapterId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_chapter_time")
	private Date lastChapterTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "publish_time")
	private Date publishTime;

	/**
	 * 合作方, see EnumPartnerBookType
	 */
	@Column(name = "cp_id")
	private int cpId;

	@Column(name = "cp_book_id")
	private int cpBookId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cp_update_time")
	private Date cpUpdateTime;

	/**
	 * The fields below are not persisted; callers fill them for display.
	 */
	@Transient
	private UserVOOld userVO;

	@Transient
	private Chapter lastChapter;

	@Transient
	private int buyType;

	@Transient
	private byte followStatus;

	@Transient
	private Integer timeOpenCount;

	@Transient
	private int openChapterCount;

	@Transient
	private int salePrice;

	@Transient
	private String viewWords;

	@Transient
	private String spreadContent;

	/**
	 * Cover URL a template sets for one showing; preferred over the OSS cover when present.
	 */
	@Transient
	private String tempIcon;

	@Transient
	private int fansCount;

	@Transient
	private int reviewCount;

	@Transient
	private int compCount;

	@Transient
	private String batchName;

	@Transient
	private int visitCount;

	@Transient
	private int readPV;

	/**
	 * 销售价 and 折扣价 of a BOTH-group book, read from its attributes for the edit page.
	 */
	@Transient
	private int xiaoshouPrice;

	@Transient
	private int zhekouPrice;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public String getiName() {
		return iName;
	}

	public void setiName(String iName) {
		this.iName = iName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getiIntroduce() {
		return iIntroduce;
	}

	public void setiIntroduce(String iIntroduce) {
		this.iIntroduce = iIntroduce;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getiRecommend() {
		return iRecommend;
	}

	public void setiRecommend(String iRecommend) {
		this.iRecommend = iRecommend;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getiIcon() {
		return iIcon;
	}

	public void setiIcon(int iIcon) {
		this.iIcon = iIcon;
	}

	public String getTempIcon() {
		return tempIcon;
	}

	public void setTempIcon(String tempIcon) {
		this.tempIcon = tempIcon;
	}

	public byte getGroup() {
		return group;
	}

	public void setGroup(byte group) {
		this.group = group;
	}

	public EnumBookGroupType getEnumBookGroupType() {
		return EnumBookGroupType.getEnum(group);
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public EnumBookSortType getEnumBookSortType() {
		return EnumBookSortType.getEnum(sort);
	}

	public int getiSort() {
		return iSort;
	}

	public void setiSort(int iSort) {
		this.iSort = iSort;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public EnumBookCategoryType getEnumBookCategoryType() {
		return EnumBookCategoryType.getEnum(category);
	}

	public int getiCategory() {
		return iCategory;
	}

	public void setiCategory(int iCategory) {
		this.iCategory = iCategory;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getInspectStatus() {
		return inspectStatus;
	}

	public void setInspectStatus(byte inspectStatus) {
		this.inspectStatus = inspectStatus;
	}

	public EnumInspectStatus getEnumInspectStatus() {
		return EnumInspectStatus.getEnum(inspectStatus);
	}

	public boolean isInspectNeed() {
		return inspectNeed;
	}

	public void setInspectNeed(boolean inspectNeed) {
		this.inspectNeed = inspectNeed;
	}

	public boolean isNoInspect() {
		return noInspect;
	}

	public void setNoInspect(boolean noInspect) {
		this.noInspect = noInspect;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean finished) {
		this.isFinished = finished;
	}

	public boolean isiPublication() {
		return iPublication;
	}

	public void setiPublication(boolean iPublication) {
		this.iPublication = iPublication;
	}

	public boolean isiFirst() {
		return iFirst;
	}

	public void setiFirst(boolean iFirst) {
		this.iFirst = iFirst;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * A book is sold by chapter only while it has a positive price per thousand words.
	 */
	public boolean isBookPrice() {
		return price > 0;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public Integer getLastChapterId() {
		return lastChapterId;
	}

	public void setLastChapterId(Integer lastChapterId) {
		this.lastChapterId = lastChapterId;
	}

	public Date getLastChapterTime() {
		return lastChapterTime;
	}

	public void setLastChapterTime(Date lastChapterTime) {
		this.lastChapterTime = lastChapterTime;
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

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public EnumPartnerBookType getEnumPartnerBook() {
		return EnumPartnerBookType.getEnum(cpId);
	}

	public int getCpBookId() {
		return cpBookId;
	}

	public void setCpBookId(int cpBookId) {
		this.cpBookId = cpBookId;
	}

	public Date getCpUpdateTime() {
		return cpUpdateTime;
	}

	public void setCpUpdateTime(Date cpUpdateTime) {
		this.cpUpdateTime = cpUpdateTime;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public Chapter getLastChapter() {
		return lastChapter;
	}

	public void setLastChapter(Chapter lastChapter) {
		this.lastChapter = lastChapter;
	}

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public byte getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(byte followStatus) {
		this.followStatus = followStatus;
	}

	public Integer getTimeOpenCount() {
		return timeOpenCount;
	}

	public void setTimeOpenCount(Integer timeOpenCount) {
		this.timeOpenCount = timeOpenCount;
	}

	public int getOpenChapterCount() {
		return openChapterCount;
	}

	public void setOpenChapterCount(int openChapterCount) {
		this.openChapterCount = openChapterCount;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(int salePrice) {
		this.salePrice = salePrice;
	}

	public String getViewWords() {
		return viewWords;
	}

	public void setViewWords(String viewWords) {
		this.viewWords = viewWords;
	}

	public String getSpreadContent() {
		return spreadContent;
	}

	public void setSpreadContent(String spreadContent) {
		this.spreadContent = spreadContent;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	/**
	 * Competition vote count, filled for the competition ranking.
	 */
	public int getCompCount() {
		return compCount;
	}

	public void setCompCount(int compCount) {
		this.compCount = compCount;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public int getReadPV() {
		return readPV;
	}

	public void setReadPV(int readPV) {
		this.readPV = readPV;
	}

	public int getXiaoshouPrice() {
		return xiaoshouPrice;
	}

	public void setXiaoshouPrice(int xiaoshouPrice) {
		this.xiaoshouPrice = xiaoshouPrice;
	}

	public int getZhekouPrice() {
		return zhekouPrice;
	}

	public void setZhekouPrice(int zhekouPrice) {
		this.zhekouPrice = zhekouPrice;
	}

	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.BOOK;
	}

	/**
	 * Book id 12 gives "/book/12".
	 */
	public String getUrl() {
		return "/book/" + id;
	}

	public String getMurl() {
		return "/book/" + id;
	}

	@Override
	public String getEvent() {
		return null;
	}

	/**
	 * A cover stored through BookIcon lives on OSS under the CDN name; without one (icon 0) the
	 * shared default image of the size is used.
	 */
	private String iconUrl(EnumImageSizeLabel size) {
		if (tempIcon != null && !tempIcon.isEmpty()) {
			return tempIcon;
		}
		if (icon == 0) {
			return ImageService.objectImageUrl(id, EnumObjectType.BOOK, size, 0, null);
		}
		BookIcon bi = new BookIcon();
		bi.setBook(this);
		return OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, bi);
	}

	public String getIconUrlSmall() {
		return iconUrl(EnumImageSizeLabel.SMALL);
	}

	public String getIconUrlMiddle() {
		return iconUrl(EnumImageSizeLabel.DEFAULT);
	}

	public String getIconUrlLarge() {
		return iconUrl(EnumImageSizeLabel.LARGE);
	}

	public String getImageUrlSmall() {
		return getIconUrlSmall();
	}

	public String getImageUrlLarge() {
		return getIconUrlLarge();
	}

	public String getImageUrlDefault() {
		return getIconUrlMiddle();
	}
}
