package com.ixletor.legion.weixin.entity;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.manage.entity.RecommendTopIcon;
import com.ixletor.legion.material.entity.MaterialImage;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;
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

/**
 * 推荐栏目（物料在各分站的投放）
 */
@Entity
@Table(name = "legion_recommend_top")
public class WeiXinRecommendTop implements Serializable {

	private static final long serialVersionUID = 264632589682246739L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "res_id")
	private int resId;//物料id（WeiXinRecommend）

	@Column(name = "site")
	private int site;//分站，见 EnumRecommendSiteType

	@Column(name = "live_type")
	private int liveType;

	@Column(name = "title")
	private String title;//标题，为空时用物料的

	@Column(name = "intro")
	private String intro;

	@Column(name = "tags")
	private String tags;

	@Column(name = "weight")
	private int weight;

	@Column(name = "layout_type")
	private int layoutType;

	@Column(name = "corner_mark")
	private int cornerMark;

	@Column(name = "source")
	private String source;//来源

	@Column(name = "icon")
	private int icon;//图片1：1..3 为上传的图片版本，更大的值为素材图片id

	@Column(name = "icon2")
	private int icon2;

	@Column(name = "icon3")
	private int icon3;

	@Column(name = "measure")
	private int measure;

	@Column(name = "from_wechat")
	private int fromWechat;

	@Column(name = "introducer_id")
	private Integer introducerId;

	@Column(name = "inspect_status")
	private int inspectStatus;

	@Column(name = "open")
	private boolean open;

	@Column(name = "publish")
	private boolean publish;//是否已发布

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "publish_time")
	private Date publishTime;

	@Column(name = "is_update")
	private boolean update;

	@Column(name = "status")
	private byte status;//0 正常，-1 取消

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "start_time")
	private Date startTime;//有效期开始

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;//有效期结束

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	@Transient
	private WeiXinRecommend recommend;

	@Transient
	private Book book;

	@Transient
	private EnumWeiXinRecommendType enumType;

	@Transient
	private int itemId;

	@Transient
	private String itemName;

	@Transient
	private String author;

	@Transient
	private int chapterId;

	@Transient
	private MaterialImage image1;

	@Transient
	private MaterialImage image2;

	@Transient
	private MaterialImage image3;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public int getFromWechat() {
		return fromWechat;
	}

	public void setFromWechat(int fromWechat) {
		this.fromWechat = fromWechat;
	}

	public Integer getIntroducerId() {
		return introducerId;
	}

	public void setIntroducerId(Integer introducerId) {
		this.introducerId = introducerId;
	}

	public int getInspectStatus() {
		return inspectStatus;
	}

	public void setInspectStatus(int inspectStatus) {
		this.inspectStatus = inspectStatus;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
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

	public WeiXinRecommend getRecommend() {
		return recommend;
	}

	public void setRecommend(WeiXinRecommend recommend) {
		this.recommend = recommend;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public EnumWeiXinRecommendType getEnumType() {
		return enumType;
	}

	public void setEnumType(EnumWeiXinRecommendType enumType) {
		this.enumType = enumType;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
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

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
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
		return getImages(icon, EnumMultiIcon.ONE);
	}

	public String getImg2() {
		return getImages(icon2, EnumMultiIcon.TWO);
	}

	public String getImg3() {
		return getImages(icon3, EnumMultiIcon.THREE);
	}

	/**
	 * Url of one picture. An icon of 1..3 is a picture uploaded for this row (RecommendTopIcon,
	 * versioned by multiIcon); a larger icon is the id of a material image, whose url comes from
	 * the attached image with that id; 0 gives null.
	 */
	public String getImages(int icon, EnumMultiIcon multiIcon) {
		if (icon <= 0) {
			return null;
		}
		if (icon > 3) {
			for (MaterialImage image : new MaterialImage[] { image1, image2, image3 }) {
				if (image != null && image.getId() == icon) {
					return image.getImgUrl();
				}
			}
			return null;
		}
		RecommendTopIcon topIcon = new RecommendTopIcon();
		topIcon.setRecommendTop(this);
		topIcon.setMultiIcon(multiIcon);
		return OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, topIcon);
	}
}
