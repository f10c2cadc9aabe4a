package com.ixletor.legion.weixin.entity;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.manage.entity.RecommendIcon;
import com.ixletor.legion.material.entity.MaterialImage;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.weixin.enums.MultiIconEnum;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.BookLastPosition;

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

/**
 * 推荐物料（素材库）
 */
@Entity
@Table(name = "legion_recommend_resource")
public class WeiXinRecommend implements Serializable {

	private static final long serialVersionUID = 7496091488693614985L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "site")
	private int site;//分站，见 EnumRecommendSiteType

	@Column(name = "item_id")
	private Integer itemId;//推荐对象id（书籍）

	@Column(name = "item_type")
	private byte itemType;//推荐对象类型，见 EnumObjectType

	@Column(name = "type")
	private int type;//见 EnumWeiXinRecommendType

	@Column(name = "live_type")
	private int liveType;//见 EnumLiveType

	@Column(name = "name")
	private String name;//标题

	@Column(name = "intro")
	private String intro;//推荐语

	@Column(name = "tags")
	private String tags;//标签，空格分隔

	@Column(name = "weight")
	private int weight;//权重，见 EnumRecommendWeight

	@Column(name = "shorte_id")
	private Integer shorteId;//短篇文章id

	@Column(name = "chapter_id")
	private int chapterId;

	@Column(name = "layout_type")
	private int layoutType;//排版样式，见 EnumLiveLayoutType

	@Column(name = "corner_mark")
	private int cornerMark;//角标

	@Column(name = "action")
	private int action;//跳转事件，见 EnumLiveActionType

	@Column(name = "action_url")
	private String actionUrl;

	@Column(name = "read_action")
	private int readAction;

	@Column(name = "read_action_url")
	private String readActionUrl;

	@Column(name = "icon")
	private int icon;//图片1：1..3 为上传的图片版本，更大的值为素材图片id

	@Column(name = "icon2")
	private int icon2;

	@Column(name = "icon3")
	private int icon3;

	@Column(name = "measure")
	private int measure;

	@Column(name = "view_count")
	private int viewCount;

	@Column(name = "inspect_status")
	private int inspectStatus;//审核状态，见 EnumInspectStatus

	@Column(name = "introducer_id")
	private Integer introducerId;//引导语id

	@Column(name = "status")
	private int status;//0 正常，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	@Transient
	private WeiXinRecommend w;

	@Transient
	private Book book;

	@Transient
	private String itemName;

	@Transient
	private String author;

	@Transient
	private Shorte shorte;

	@Transient
	private String content;//短篇正文

	@Transient
	private BookLastPosition bookLastPosition;

	@Transient
	private MaterialImage image1;

	@Transient
	private MaterialImage image2;

	@Transient
	private MaterialImage image3;

	@Transient
	private String img;

	@Transient
	private String img2;

	@Transient
	private String img3;

	@Transient
	private String topImages;//推荐栏目的图片，覆盖本物料的图片

	@Transient
	private String topImages2;

	@Transient
	private String topImages3;

	@Transient
	private int liveId;//推荐栏目id

	@Transient
	private String source;//推荐栏目的来源

	public WeiXinRecommend() {
	}

	/**
	 * Target of the HQL "select new WeiXinRecommend(w,b)": the row itself is kept in w and its
	 * book in book.
	 */
	public WeiXinRecommend(WeiXinRecommend w, Book b) {
		this.w = w;
		this.book = b;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public byte getItemType() {
		return itemType;
	}

	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public Integer getShorteId() {
		return shorteId;
	}

	public void setShorteId(Integer shorteId) {
		this.shorteId = shorteId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public int getCornerMark() {
		return cornerMark;
	}

	public void setCornerMark(int cornerMark) {
		this.cornerMark = cornerMark;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getReadAction() {
		return readAction;
	}

	public void setReadAction(int readAction) {
		this.readAction = readAction;
	}

	public String getReadActionUrl() {
		return readActionUrl;
	}

	public void setReadActionUrl(String readActionUrl) {
		this.readActionUrl = readActionUrl;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon2() {
		return icon2;
	}

	public void setIcon2(int icon2) {
		this.icon2 = icon2;
	}

	public int getIcon3() {
		return icon3;
	}

	public void setIcon3(int icon3) {
		this.icon3 = icon3;
	}

	public int getMeasure() {
		return measure;
	}

	public void setMeasure(int measure) {
		this.measure = measure;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getInspectStatus() {
		return inspectStatus;
	}

	public void setInspectStatus(int inspectStatus) {
		this.inspectStatus = inspectStatus;
	}

	public Integer getIntroducerId() {
		return introducerId;
	}

	public void setIntroducerId(Integer introducerId) {
		this.introducerId = introducerId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public WeiXinRecommend getW() {
		return w;
	}

	public void setW(WeiXinRecommend w) {
		this.w = w;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Shorte getShorte() {
		return shorte;
	}

	public void setShorte(Shorte shorte) {
		this.shorte = shorte;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public BookLastPosition getBookLastPosition() {
		return bookLastPosition;
	}

	public void setBookLastPosition(BookLastPosition bookLastPosition) {
		this.bookLastPosition = bookLastPosition;
	}

	public MaterialImage getImage1() {
		return image1;
	}

	public void setImage1(MaterialImage image1) {
		this.image1 = image1;
	}

	public MaterialImage getImage2() {
		return image2;
	}

	public void setImage2(MaterialImage image2) {
		this.image2 = image2;
	}

	public MaterialImage getImage3() {
		return image3;
	}

	public void setImage3(MaterialImage image3) {
		this.image3 = image3;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getTopImages() {
		return topImages;
	}

	public void setTopImages(String topImages) {
		this.topImages = topImages;
	}

	public String getTopImages2() {
		return topImages2;
	}

	public void setTopImages2(String topImages2) {
		this.topImages2 = topImages2;
	}

	public String getTopImages3() {
		return topImages3;
	}

	public void setTopImages3(String topImages3) {
		this.topImages3 = topImages3;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public EnumRecommendSiteType getEnumSite() {
		return EnumRecommendSiteType.getEnum(site);
	}

	public EnumWeiXinRecommendType getEnumType() {
		for (EnumWeiXinRecommendType t : EnumWeiXinRecommendType.values()) {
			if (t.getValue() == type) {
				return t;
			}
		}
		return null;
	}

	public EnumRecommendWeight getEnumWeight() {
		return EnumRecommendWeight.getEnum(weight);
	}

	public EnumObjectType getEnumItemType() {
		return EnumObjectType.getEnum(itemType);
	}

	/**
	 * Url of the first picture.
	 */
	public String getImages() {
		return getImages(icon, MultiIconEnum.one.getCode());
	}

	/**
	 * Url of the picture with the given icon value; an uploaded picture 1..3 is stored under serial
	 * 0..2.
	 */
	public String getImages(int icon) {
		return getImages(icon, icon - 1);
	}

	/**
	 * Url of one picture. An icon of 1..3 is a picture uploaded for this material (stored under
	 * its serial); a larger icon is the id of a material image, whose url comes from the attached
	 * image with that id; 0 means none and gives "".
	 */
	public String getImages(int icon, int serial) {
		if (icon <= 0) {
			return "";
		}
		if (icon > 3) {
			for (MaterialImage image : new MaterialImage[] { image1, image2, image3 }) {
				if (image != null && image.getId() == icon) {
					return image.getImgUrl();
				}
			}
			return "";
		}
		RecommendIcon recommendIcon = new RecommendIcon();
		recommendIcon.setRecommend(this);
		recommendIcon.setSerial(serial);
		return OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, recommendIcon);
	}
}
