/*
 * Presents a user as a WritingVO of object type PEOPLE. Profile fields, counters and icon URLs are
 * copied in through setters, while setMark and setType unpack integer bit masks into boolean role
 * flags. Derived getters build display output from those fields: an escaped summary, an HTML link
 * and a JSON inspection payload.
 */
package com.ixletor.legion.accounts.web.vo;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserMark;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.writing.EnumFollowType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Transient;

import org.springframework.web.util.HtmlUtils;

public class UserVOOld extends WritingVO implements Serializable {
	private static final long serialVersionUID = -6007409360287014043L;
	private int id;
	private String name;
	private int icon;
	/**
	 * These role flags have no setters of their own and change only through setMark and setType.
	 */
	private boolean writer, staff, specialCritic, signedWriter, webEditor, shortWriter, singedShortWriter;
	private Date createTime;
	private String intro;
	private String domain;
	private int cityId;
	private String signature;

	private int bookCount, articleCount, reviewCount, fansCount;
	private byte status;
	private int level;
	private int sex;
	private Date birthday;
	private String openId;
	private String userToken;
	@Transient
	private UserStaff staffEditor;
	
	@Transient
	private EnumFollowType followType;
	
	@Transient
	private ThirdpartVO thirdpartVO;

	public EnumFollowType getFollowType() {
		return followType;
	}
	public void setFollowType(EnumFollowType followType) {
		this.followType = followType;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Mirrors getName. getLink reads the title, so a null name appears there as the text null.
	 */
	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	private String iconUrlSmall;
	private String iconUrlDefault;

	private String iconUrlLarge;

	public String getIconUrlSmall() {
		return iconUrlSmall;
	}

	public void setIconUrlSmall(String iconUrlSmall) {
		this.iconUrlSmall = iconUrlSmall;
	}

	public String getIconUrlDefault() {
		return iconUrlDefault;
	}

	public void setIconUrlDefault(String iconUrlDefault) {
		this.iconUrlDefault = iconUrlDefault;
	}

	public String getIconUrlLarge() {
		return iconUrlLarge;
	}

	public void setIconUrlLarge(String iconUrlLarge) {
		this.iconUrlLarge = iconUrlLarge;
	}

	/**
	 * Always PEOPLE. getInspectContent writes this type's description into its type entry.
	 */
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.PEOPLE;
	}

	/**
	 * Both URLs are the fixed path /i whatever the user's id or domain, and getLink uses getUrl as
	 * its href.
	 */
	public String getUrl() {
		return "/i";
	}

	public String getMurl() {
		return "/i";
	}

	/**
	 * Each flag is true exactly when its EnumUserMark bit is set in mark, so one call overwrites
	 * all four flags. For example, a mark with only the SIGNED_WRITER bit clears the other three.
	 * The type flags are left unchanged.
	 */
	public void setMark(int mark) {
		signedWriter = (mark & EnumUserMark.SIGNED_WRITER.getValue()) != 0;
		specialCritic = (mark & EnumUserMark.SPECIAL_CRITIC.getValue()) != 0;
		webEditor = (mark & EnumUserMark.WEB_EDITOR.getValue()) != 0;
		singedShortWriter = (mark & EnumUserMark.SIGNED_SHORT_WRITER.getValue()) != 0;
	}

	/**
	 * Tests the same way against EnumUserType bits for writer, staff and shortWriter. Flags whose
	 * bits are absent reset to false, and the mark flags are untouched.
	 */
	public void setType(int type) {
		writer = (type & EnumUserType.WRITER.getValue()) != 0;
		staff = (type & EnumUserType.STAFF.getValue()) != 0;
		shortWriter = (type & EnumUserType.SHORT_WRITER.getValue()) != 0;
	}

	public boolean isWriter() {
		return writer;
	}

	public boolean isStaff() {
		return staff;
	}

	public boolean isSignedWriter() {
		return signedWriter;
	}

	public boolean isSpecialCritic() {
		return specialCritic;
	}

	public boolean isWebEditor() {
		return webEditor;
	}

	public boolean isSingedShortWriter() {
		return singedShortWriter;
	}

	public boolean isShortWriter() {
		return shortWriter;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}
	
	/**
	 * Shortens the intro with WingsStrUtil.getSummary, then HTML-escapes the shortened text.
	 */
	public String getSummary() {
		return HtmlUtils.htmlEscape(WingsStrUtil.getSummary(getIntro()));
	}


	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	public int getBookCount() {
		return bookCount;
	}

	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}

	public int getArticleCount() {
		return articleCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public UserStaff getStaffEditor() {
		return staffEditor;
	}

	public void setStaffEditor(UserStaff staffEditor) {
		this.staffEditor = staffEditor;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
	public ThirdpartVO getThirdpartVO() {
		return thirdpartVO;
	}

	public void setThirdpartVO(ThirdpartVO thirdpartVO) {
		this.thirdpartVO = thirdpartVO;
	}

	/**
	 * Builds an anchor to getUrl with the escaped title as its text, followed by a non-breaking
	 * space. A null title is replaced by the literal text null before escaping.
	 */
	@Override
	public String getLink() {
		return "<a href=" + this.getUrl() + " target=\"_blank\" class=\"fb blue\">" + HtmlUtils.htmlEscape(this.getTitle() == null ? "null" : this.getTitle()) + "</a>" + "&nbsp;";
	}

	@Override
	public String getEvent() {
		return null;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	/**
	 * Serialises a four-entry map with Jaskson. name joins the nickname and intro behind fixed
	 * labels, escapes them and passes the result through CrabTreeHandler.filterCrabWords. type is
	 * the PEOPLE description. additional is the escaped name plus intro with no labels. delete is
	 * the description of the EnumUserStatus matching status. Through string concatenation, a null
	 * name or intro becomes the text null.
	 */
	public String getInspectContent() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape("昵称:" + this.getName() + "简介:" + this.getIntro())));
		map.put("type", this.getEnumObjectType().getDesc());
		map.put("additional", HtmlUtils.htmlEscape(this.getName() + this.getIntro()));
		map.put("delete", EnumUserStatus.getEnum(this.getStatus()).getDesc());
		return Jaskson.toJsonString(map);
	}

}
