/*
 * A JPA entity for rows of wings_extend_visitor, keyed by an embedded VisitorID and kept in a
 * read-write second-level cache. The mapping annotations sit on the getters, so the transient
 * getters are not columns: weiXinRecommend is held in memory only, and the object id and type are
 * both derived from one packed key value.
 */
package com.ixletor.legion.attribute.entity;

import com.ixletor.legion.weixin.entity.WeiXinRecommend;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_extend_visitor")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Visitor implements Serializable  {
	private static final long serialVersionUID = -1999827455161372506L;
	VisitorID id = new VisitorID();
	private Date createTime;
	private WeiXinRecommend weiXinRecommend;
	
	@EmbeddedId
	public VisitorID getId() {
		return id;
	}
	public void setId(VisitorID id) {
		this.id = id;
	}
	
	@Temporal(value = TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	@Transient
	public WeiXinRecommend getWeiXinRecommend() {
		return weiXinRecommend;
	}
	public void setWeiXinRecommend(WeiXinRecommend weiXinRecommend) {
		this.weiXinRecommend = weiXinRecommend;
	}
	
	/**
	 * 对象 id（组合值除以 10000）
	 * @return
	 */
	@Transient
	public int getObjectId() {
		// The packed value holds the id times 10000 plus the type, so 1230005 gives object id 123
		// and, below, type 5.
		return (int)(getId().getObjectIt()/10000);
	}
	/**
	 * 对象类型（组合值对 10000 取余）
	 * @return
	 */
	@Transient
	public byte getObjectType() {
		// The remainder is cast to byte, so a type above 127 wraps to a negative value.
		return (byte)(getId().getObjectIt()%10000);
	}
}
