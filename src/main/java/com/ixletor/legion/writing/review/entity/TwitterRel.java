/*
 * JPA entity for wings_contact_twitter_rel, cached read-write, holding the reposted (reobject) and
 * original object ids and type codes that Twitter reads through its getTwitterRel delegates. It
 * also acts as a WritingVO, producing the same /twitter/ URLs and event text pattern as Twitter.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.enums.EnumEventType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumResourceType;
import com.ixletor.legion.writing.book.web.vo.WritingVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_contact_twitter_rel")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class TwitterRel extends WritingVO implements Serializable {

	private static final long serialVersionUID = -4268729347351484587L;
	@Id
	private int id;
	@Column(name = "reobject_id")
	private int reobjectId;
	@Column(name = "reobject_type")
	private byte reobjectType;
	@Column(name = "original_id")
	private int originalId;
	@Column(name = "original_type")
	private byte originalType;

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getOriginalType() {
		return originalType;
	}

	public void setOriginalType(byte originalType) {
		this.originalType = originalType;
	}

	public int getReobjectId() {
		return reobjectId;
	}

	public void setReobjectId(int reobjectId) {
		this.reobjectId = reobjectId;
	}

	public byte getReobjectType() {
		return reobjectType;
	}

	public void setReobjectType(byte reobjectType) {
		this.reobjectType = reobjectType;
	}

	public int getOriginalId() {
		return originalId;
	}

	public void setOriginalId(int originalId) {
		this.originalId = originalId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.TWITTER;
	}

	/**
	 * Built from this row's own id, not from reobjectId or originalId.
	 */
	public String getUrl() {
		return "/twitter/" + id;
	}

	public String getMurl() {
		return "/twitter/" + id;
	}

	public EnumResourceType getResouceType() {
		return EnumResourceType.IMAGE;
	}

	@Override
	public String getEvent() {
		// Any positive reobjectId marks a repost and yields the RETWITTER text; 0 or less falls
		// back to getDescCreate(), the same rule Twitter.getEvent applies.
		if (reobjectId > 0)
			return getUserVOLink() + EnumEventType.RETWITTER.getDesc();
		return getUserVOLink() + getDescCreate();
	}
}
