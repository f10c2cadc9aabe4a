/*
 * JPA entity for one row of the wings_writing_chapter table, extending WritingVO so a chapter can
 * be handled as a generic writing object of type CHAPTER. Persistent columns hold ids, flags,
 * counters and timestamps, and each plain text field has an i-prefixed counterpart. The @Transient
 * fields (book, content, iContent, imgList, firstResouce and others) are never loaded by JPA, so
 * callers must set them before using the getters that read them. Derived getters build
 * HTML-escaped titles and summaries, compute a price from the attached Book and the word count,
 * and serialise the i-prefixed fields into a JSON string for inspection.
 */
package com.ixletor.legion.writing.book.entity;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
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

import org.springframework.web.util.HtmlUtils;

/**
 * 章节
 */
@Entity
@Table(name = "wings_writing_chapter")
public class Chapter extends WritingVO implements Serializable {

    private static final long serialVersionUID = -118660213622715949L;
    /**
     * Filled by the database identity column on insert, so an unsaved Chapter holds 0 unless setId
     * is called, and getUrl would then end in "/0".
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    @Column(name="book_id")
    private int bookId;

    @Column(name="volume_id")
    private int volumeId;

    private String name;

    @Column(name="content_id")
    private int contentId;

    private boolean open;

    private boolean timer;

    private int words;


    private byte status;
    /**
     * Stored as a raw byte and turned into an enum only in getEnumInspectStatus.
     */
    @Column(name = "inspect_status")
    private byte inspectStatus;


    @Column(name = "inspect_need")
    private boolean inspectNeed;

    /**
     * getInspectContent reads iName, iStatus and iAdditional rather than name, status and
     * additional, so edits to the plain fields do not show in the inspection JSON.
     */
    @Column(name="i_name")
    private String iName;

    @Column(name="i_content_id")
    private int iContentId;

    @Column(name="i_status")
    private byte iStatus;


    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime;


    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "update_time")
    private Date updateTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "publish_time")
    private Date publishTime;

    private String additional;

    @Column(name="i_additional")
    private String iAdditional;


    @Column(name = "ext_name", length = 64)
    private String extName;

    @Column(name = "i_ext_name", length = 64)
    private String iExtName;

    /**
     * When true, getMotiePrice returns 0 whatever the book price or word count.
     */
    private boolean free;

    private double sequence;

    /**
     * Raw code resolved through EnumChapterType.getEnum; getInspectContent writes that enum's
     * description under the "type" key.
     */
    private byte type;

    @Column(name="cp_chapter_id")
    private int cpChapterId;

    /**
     * Not persisted. getUserVO, getUserId and getMotiePrice read it and fall back to null, 0 and 0
     * when it is unset.
     */
    @Transient
    private Book book;

    /**
     * Not persisted, so getSummary returns null until a caller sets it.
     */
    @Transient
    private String content;

    @Transient
    private String iContent;

    @Transient
    private double motiePrice;

    @Transient
    private Date timerTime;

    @Transient
    private int visitCount;

    /**
     * Each entry becomes an "imageN" key in getInspectContent, numbered from 0.
     */
    @Transient
    private List<Resouce> imgList;

    /**
     * Drives isHasResouce and the three image URL getters, which return null while it is unset.
     */
    @Transient
    private Resouce firstResouce;

    public Resouce getFirstResouce(){
    	return this.firstResouce;
    }
    
    public void setFirstResouce(Resouce r){
    	this.firstResouce = r;
    }
    
    public List<Resouce> getImgList() {
        return imgList;
    }

    public void setImgList(List<Resouce> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }


    public double getSequence() {
        return sequence;
    }

    public void setSequence(double sequence) {
        this.sequence = sequence;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(int volumeId) {
        this.volumeId = volumeId;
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

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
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

    public String getSummary() {
        if (this.content == null) {
            return null;
        }
        // The literal "&lt;br/&gt;" text is stripped before escaping. After htmlEscape it would
        // read "&amp;lt;br/&amp;gt;" and no longer match. Null content gives null, not an empty
        // string.
        return HtmlUtils.htmlEscape(StringUtil.removeResouce(WingsStrUtil.getSummary(this.content)).replaceAll("&lt;br/&gt;", ""));
    }

    /**
     * Same pipeline as getSummary, applied to iContent instead of content.
     */
    public String getiSummary() {
        if (this.iContent == null) {
            return null;
        }
        return HtmlUtils.htmlEscape(StringUtil.removeResouce(WingsStrUtil.getSummary(this.iContent)).replaceAll("&lt;br/&gt;", ""));
    }

    /**
     * Name and extName are escaped separately and joined by one space; for example, name "Ch 1"
     * and extName "Start" give "Ch 1 Start". A null or empty extName yields the escaped name
     * alone.
     */
    public String getTitle() {
        if (this.extName == null || "".equals(this.extName)) {
            return HtmlUtils.htmlEscape(name);
        }
        return HtmlUtils.htmlEscape(name) + " " + HtmlUtils.htmlEscape(this.extName);

    }


    /**
     * Keeps the text before the first space, or else at most the first 6 characters. For example,
     * "Part One" gives "Part" and "ABCDEFGH" gives "ABCDEF". A null or empty name skips both cuts,
     * and the result is always escaped.
     */
    public String getCatalogTitle() {
        String catalogTitle = name;
        if (catalogTitle != null && !"".equals(catalogTitle)) {
            if (catalogTitle.contains(" ")) {
                catalogTitle = catalogTitle.split(" ", 2)[0];
            } else {
                if (catalogTitle.length() > 6) {
                    catalogTitle = catalogTitle.substring(0, 6);
                }
            }
        }
        return HtmlUtils.htmlEscape(catalogTitle);
    }

    /**
     * Unlike getTitle, extName is never appended here.
     */
    public String getWeiXinTitle() {
        return HtmlUtils.htmlEscape(name);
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

    public String getContent() {
        return content;
    }

    /**
     * Escapes the raw content for output. getContent returns it unescaped.
     */
    public String getHtmlContent(){
        return HtmlUtils.htmlEscape(content);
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

    public byte getiStatus() {
        return iStatus;
    }

    public void setiStatus(byte iStatus) {
        this.iStatus = iStatus;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public boolean isTimer() {
        return timer;
    }

    public void setInspectNeed(boolean inspectNeed) {
        this.inspectNeed = inspectNeed;
    }

    public boolean isInspectNeed() {
        return inspectNeed;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }

    @Override
    public EnumObjectType getEnumObjectType() {
        return EnumObjectType.CHAPTER;
    }

    /**
     * Converts the stored byte code on each call; nothing is cached.
     */
    public EnumInspectStatus getEnumInspectStatus() {
        return EnumInspectStatus.getEnum(inspectStatus);
    }

    /**
     * Builds the path from bookId and id, so bookId 12 and id 345 give "/book/12/345". getMurl
     * returns the same path.
     */
    public String getUrl() {
        return "/book/" + bookId + "/" + id;
    }

    public String getMurl() {
        return "/book/" + bookId + "/" + id;
    }

    public void setiContent(String iContent) {
        this.iContent = iContent;
    }

    public String getiContent() {
        return iContent;
    }

    /**
     * Delegates to the attached Book, so the result is null until setBook has been called.
     */
    public UserVOOld getUserVO() {
        if (book != null) {
            return book.getUserVO();
        }
        return null;
    }

    public String getShowTime() {
        return WingsStrUtil.showTime(publishTime);
    }

    /**
     * A price is charged only when a book is attached, book.isBookPrice() is true and the chapter
     * is not free; otherwise the result is 0. The book price is multiplied by the word count in
     * thousands, rounded as the next line shows.
     */
    public int getMotiePrice() {
        if (book != null && book.isBookPrice() && !isFree()) {
            int price = book.getPrice();
            // The count goes up by one only when the remainder is strictly over 500. For example,
            // words 2501 gives 2 + 1 = 3, so a price of 5 yields 15, while words 2500 gives 2 and
            // yields 10.
            return price * ((int)(words / 1000 + (words % 1000 > 500 ? 1 : 0)));
        }
        return 0;
    }

    public Date getTimerTime() {
        return timerTime;
    }

    public void setTimerTime(Date timerTime) {
        this.timerTime = timerTime;
    }

    public boolean isHasResouce(){
    	return firstResouce != null;   	
    }

    /**
     * Returns IMAGE even when firstResouce is null.
     */
    public EnumResourceType getResouceType(){
    	return EnumResourceType.IMAGE; 
    }
    
    /**
     * Each of the three image getters passes the call to firstResouce and returns null when none
     * is set.
     */
    public String getImageUrlSmall(){
    	if(firstResouce == null)
    		return null;
    	return firstResouce.getImageUrlSmall();
    }
    
    public String getImageUrlLarge(){
    	if(firstResouce == null)
    		return null;
    	return firstResouce.getImageUrlLarge();
    }
    
    public String getImageUrlDefault(){
    	if(firstResouce == null)
    		return null;
    	return firstResouce.getImageUrlDefault();
    }
    
    @Override
    public String getEvent(){
    	return null;
    }

    /**
     * Collects name, timer, free, type, an optional delete marker, image URLs and additional into
     * a HashMap and serialises it with Jaskson. Only name passes through
     * CrabTreeHandler.filterCrabWords, after HTML escaping.
     */
    public String getInspectContent(){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("name",CrabTreeHandler.filterCrabWords(HtmlUtils.htmlEscape(getiName())));
        map.put("timer",isTimer());
        map.put("free",isFree());
        map.put("type",getEnumChapterType().getDesc());

        // The "delete" key is added only when iStatus is exactly -1; otherwise it is absent from
        // the JSON.
        if (getiStatus() == -1) {
        	map.put("delete","删除");
        }
        // For example, two images produce the keys "image0" and "image1", each holding that
        // resource's small image URL.
        if(getImgList() != null && getImgList().size() > 0){
        	for(int i = 0; i < (getImgList().size()); i++){
        		map.put("image" + i, getImgList().get(i).getImageUrlSmall());
        	}
        }
        // Escaped but not filtered, unlike name.
        map.put("additional", HtmlUtils.htmlEscape(getiAdditional()));
        return Jaskson.toJsonString(map);
    }

    /**
     * Returns 0 rather than failing when no Book is attached.
     */
    public int getUserId() {
        if (this.getBook() != null) {
            return this.getBook().getUserId();
        }
        return 0;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public String getiAdditional() {
        return iAdditional;
    }

    public void setiAdditional(String iAdditional) {
        this.iAdditional = iAdditional;
    }

    public EnumChapterType getEnumChapterType(){
        return EnumChapterType.getEnum(type);
    }

    public void setMotiePrice(double motiePrice){
        this.motiePrice = motiePrice;
    }

    public String getExtName(){
        return extName;
    }

    public void setExtName(String extName){
        this.extName = extName;
    }

    public String getiExtName(){
        return iExtName;
    }

    public void setiExtName(String iExtName){
        this.iExtName = iExtName;
    }

    public int getCpChapterId() {
        return cpChapterId;
    }

    public void setCpChapterId(int cpChapterId) {
        this.cpChapterId = cpChapterId;
    }
}
