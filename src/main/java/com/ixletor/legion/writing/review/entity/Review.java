/*
 * Persists a review row on a written work and supplies display, feed and moderation strings for
 * it. Unlike reply rows, the reviewed object's id and type sit in two separate columns. It extends
 * WritingVO and overrides getId, getEnumObjectType and getEvent, so code that handles the base
 * type gets this row's key, the REVIEW type and a review-specific event line. Besides the ordinary
 * flags, a second set of bbs columns keeps its own time, top, best, hidden and counts. Several
 * transient fields hold counts, content and related objects that JPA does not save.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.BookFollow;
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
@Table(name = "wings_writing_review")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Review extends WritingVO implements Serializable {

	private static final long serialVersionUID = 2797289541313238238L;

	/**
	 * IDENTITY key assigned by the database on insert; both URL getters build on it, so they read
	 * /review/0 before the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String name;
	@Column(name="content_id")
	private int contentId;

	@Column(name="user_id")
	private int userId;
	@Column(name="object_id")
	private int objectId;
	@Column(name="object_type")
	private byte objectType;

	private byte status;
	@Column(name="visitor_count")
	private int visitorCount;
	@Column(name="i_name")
	private String iName;

	private boolean top;
	private boolean best;
	private boolean hidden;
	private boolean open;
	private boolean keypoint;
	@Column(name="inspect_status")
	private byte inspectStatus;

	/**
	 * Maps to the inspect_type column although the property is a boolean named inspectNeed; a
	 * rename must keep that column name.
	 */
	@Column(name="inspect_type")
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

	/**
	 * The bbs group is separate from top, best and hidden above; changing one set leaves the other
	 * as it is.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "bbs_time")
	private Date bbsTime;		//热点时间
	@Column(name = "bbs_top")
	private boolean bbsTop;			//是否热点置顶
	@Column(name = "bbs_best")
	private boolean bbsBest;			//是否热点加精
	@Column(name = "bbs_hidden")
	private boolean bbsHidden;			//是否热点隐藏
	@Column(name = "bbs_reply_count")
	private int bbsReplyCount;			//热点评论数
	@Column(name = "bbs_like_count")
	private int bbsLikeCount;			//热点点赞

	/**
	 * Transient counterpart of the stored bbsLikeCount; the two are independent, and only
	 * bbsLikeCount survives a save.
	 */
	@Transient
	private int likeCount;

	@Transient
	private String content; //不与数据库映射的字段，临时存储评论的内容
	@Transient
	private UserVOOld userVO;
	@Transient
	private Object object;
	/**
	 * Transient like useful and useless below; all three read 0 unless set on this instance.
	 */
	@Transient
	private int score;

	@Transient
	private int useful;
	@Transient
	private int useless;

	/**
	 * Transient, so it stays null unless setBookFollow is called on this instance.
	 */
	@Transient
	private BookFollow bookFollow;

	public int getUseful() {
		return useful;
	}
	public void setUseful(int useful) {
		this.useful = useful;
	}
	public int getUseless() {
		return useless;
	}
	public void setUseless(int useless) {
		this.useless = useless;
	}
	/**
	 * Overrides the base getter so WritingVO logic sees this entity's generated id.
	 */
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVisitorCount() {
		return visitorCount;
	}
	
	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getContentId() {
		return contentId;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getiName() {
		return iName;
	}
	public void setiName(String iName) {
		this.iName = iName;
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
	public String getContent() {
		return content;
	}
	/**
	 * content is transient, so this reflects only the last setContent call on this instance, not
	 * anything read from the table.
	 */
	public String getHtmlContent(){
		return HtmlUtils.htmlEscape(content);
	}
	public void setContent(String content) {
		this.content = content;
	}

	public boolean isKeypoint() {
		return keypoint;
	}

	public void setKeypoint(boolean keypoint) {
		this.keypoint = keypoint;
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
	
	/**
	 * The title is the escaped name, so markup in a review name is shown as text.
	 */
	public String getTitle() {
		return HtmlUtils.htmlEscape(name);
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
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

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}
	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public String getSummary(){
        // Escaping is applied to the output of WingsStrUtil.getSummary, the reverse of Reply's
        // summaries, which escape first.
        return HtmlUtils.htmlEscape(WingsStrUtil.getSummary(this.content));
	}
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.REVIEW;
	}
	public String getUrl() {
		// Id 42 gives /review/42; getMurl returns the same path.
		return "/review/"+this.id;
	}
	
	public String getMurl() {
		return "/review/"+this.id;
	}

	public String getShowTime() {
		return WingsStrUtil.showTime(this.createTime);
	}
	public String getWxShowTime() {
		return WingsStrUtil.showTimeForWx(this.createTime);
	}
	public String getShowBbsTime() {
		// Formats bbsTime, not createTime, as getShortShowTime below also does.
		return WingsStrUtil.showTime(this.bbsTime);
	}
	public boolean isHasResouce(){
		// Always false, so a review never reports an attached resource, unlike a reply with an
		// image file.
		return false;
	}
	
	@Override
	public String getEvent(){
		// Concatenates the inherited user link, the literal 对作品, a link built from the transient
		// object, the inherited creation description and link.
		return getUserVOLink()+"对作品"+WingsReflectUtil.getObjectLink(this.object)+getDescCreate()+getLink();
	}
	
	public String getInspectContent(){
		Map<String,Object> map  =new HashMap<>(1);
		// Only the escaped, filtered name goes into the JSON; the review body is not included.
		map.put("name", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(this.getName())));
		return Jaskson.toJsonString(map);
	}

	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}
	public boolean isBest() {
		return best;
	}
	public void setBest(boolean best) {
		this.best = best;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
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

	public int getBbsReplyCount() {
		return bbsReplyCount;
	}

	public void setBbsReplyCount(int bbsReplyCount) {
		this.bbsReplyCount = bbsReplyCount;
	}

	public boolean isBbsHidden() {
		return bbsHidden;
	}

	public void setBbsHidden(boolean bbsHidden) {
		this.bbsHidden = bbsHidden;
	}

	public String getShortShowTime(){
		// Short format of bbsTime rather than createTime.
		return WingsStrUtil.showShortTime(this.bbsTime);
	}

	public BookFollow getBookFollow() {
		return bookFollow;
	}

	public void setBookFollow(BookFollow bookFollow) {
		this.bookFollow = bookFollow;
	}

	public int getBbsLikeCount() {
		return bbsLikeCount;
	}

	public void setBbsLikeCount(int bbsLikeCount) {
		this.bbsLikeCount = bbsLikeCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}
