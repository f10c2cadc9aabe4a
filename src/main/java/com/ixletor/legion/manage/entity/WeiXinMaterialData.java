/*
 * Maps wings_weixin_material_data: three fixed slots, each holding a title, description, image URL
 * and link, plus a publicId and a send time, held in the read-write cache. SetData writes one slot
 * chosen by index. parseTo turns the slots into an SKFNewsEntity for a given openId: slot 1 is
 * always included, and slots 2 and 3 are included only when their title is non-empty.
 * getPublicTypeDesc decodes publicId through EnumWeixinPublicType.
 */
package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import mp.weixin.WXpublic.sendkefu.SKFNewsEntity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @Description: 对应数据表wings_weixin_material_data
 */
@Entity
@Table(name = "wings_weixin_material_data")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class WeiXinMaterialData{

    /**
     * The database assigns the key on insert, so a new instance holds 0 until it is saved.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    private int id;
	
	/**
	 * A boxed Integer, so it can be null, and getPublicTypeDesc then throws NullPointerException.
	 */
	@Column(name = "public_id")
	private Integer publicId;

	@Column(name = "title1")
	private String title1;
	
	@Column(name = "description1")
	private String description1;
	
	@Column(name = "img_url1")
	private String imgUrl1;
	
	@Column(name = "url1")
	private String url1;
	
	@Column(name = "title2")
	private String title2;
	
	@Column(name = "description2")
	private String description2;
	
	@Column(name = "img_url2")
	private String imgUrl2;
	
	@Column(name = "url2")
	private String url2;
	
	@Column(name = "title3")
	private String title3;
	
	@Column(name = "description3")
	private String description3;
	
	@Column(name = "img_url3")
	private String imgUrl3;
	
	@Column(name = "url3")
	private String url3;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day of the send.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "send_time")
	private Date sendTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getPublicId() {
		return publicId;
	}

	public void setPublicId(Integer publicId) {
		this.publicId = publicId;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getImgUrl1() {
		return imgUrl1;
	}

	public void setImgUrl1(String imgUrl1) {
		this.imgUrl1 = imgUrl1;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public String getImgUrl3() {
		return imgUrl3;
	}

	public void setImgUrl3(String imgUrl3) {
		this.imgUrl3 = imgUrl3;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	
	/**
	 * byteValue keeps only the low 8 bits, so a publicId of 300 is looked up as 44. A null
	 * publicId throws NullPointerException before the lookup happens.
	 */
	public String getPublicTypeDesc(){
		return EnumWeixinPublicType.getEnum(publicId.byteValue()).getDesc();
	}
	
	/**
	 * Index 1, 2 or 3 overwrites all four fields of that slot, even with null values. Any other
	 * index leaves the object unchanged without signalling.
	 */
	public void SetData(int index,String imgUrl, String title, String description, String url) {
		if (index == 1) {
			this.url1 = url;
			this.imgUrl1 = imgUrl;
			this.title1 = title;
			this.description1 = description;
		} else if (index == 2) {
			this.url2 = url;
			this.imgUrl2 = imgUrl;
			this.title2 = title;
			this.description2 = description;
		} else if (index == 3) {
			this.url3 = url;
			this.imgUrl3 = imgUrl;
			this.title3 = title;
			this.description3 = description;
		}
	}
	
	/**
	 * count rises alongside each article added, so it always equals articles.size(). For example,
	 * with title2 "" and title3 "News", the list holds slots 1 and 3 and count is 2.
	 */
	public SKFNewsEntity parseTo(String openId){
		List<SKFNewsEntity.WeixinArticle> articles = new ArrayList<SKFNewsEntity.WeixinArticle>();
		
		int count = 1;
		// Slot 1 is added without any check, so a null or empty title1 still produces an article.
		// WeixinArticle is an inner class, so each article needs an enclosing SKFNewsEntity, and a
		// throwaway one is made here that is separate from the returned message.
		SKFNewsEntity.WeixinArticle wxArticle1 = new SKFNewsEntity().new WeixinArticle(title1, description1, imgUrl1, url1);
		articles.add(wxArticle1);
		// A slot is skipped only on its title; a slot with a title but a null URL or image is
		// still sent.
		if(title2 != null && !title2.equals("")){
			count++;
			SKFNewsEntity.WeixinArticle wxArticle2 = new SKFNewsEntity().new WeixinArticle(title2, description2, imgUrl2, url2);
			articles.add(wxArticle2);
		}
		
		if(title3 != null && !title3.equals("")){
			count++;
			SKFNewsEntity.WeixinArticle wxArticle3 = new SKFNewsEntity().new WeixinArticle(title3, description3, imgUrl3, url3);
			articles.add(wxArticle3);
		}
		
		// openId is passed on unchanged together with the article count and the list.
		SKFNewsEntity sendMessage = new SKFNewsEntity(openId, count,articles);
		return sendMessage;
	}
}
