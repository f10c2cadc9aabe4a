/*
 * Maps one row of wings_weixin_automatic_replys_keys, linking a reply id to a key id within a
 * group number, and caches the entity with a read-write strategy.
 */
package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="wings_weixin_automatic_replys_keys")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class WeixinReplyKey implements Serializable {
	
	private static final long serialVersionUID = 7158887498732650601L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	@Column(name="reply_id")
	private int replyId;
	@Column(name="key_id")
	private int keyId;
	/**
	 * The Java property group maps to the column _group, so queries by property must use group.
	 */
	@Column(name="_group")
	private int group;
	
	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public WeixinReplyKey(){}

	/**
	 * Leaves id at 0 so that the identity column supplies it when the entity is persisted.
	 */
	public WeixinReplyKey(int replyId, int keyId,int group) {
		this.replyId = replyId;
		this.keyId = keyId;
		this.group=group;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getReplyId() {
		return replyId;
	}
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public int getKeyId() {
		return keyId;
	}
	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

}
