/*
 * Maps one conversation between a user and a talker, with message counters, the last message id,
 * its time and a status byte. Field access applies because @Id is on a field. The talker's user
 * view and the last Message object are transient, so services load them from talkerId and
 * lastMsgId and set them before display. Each row is cached in Hibernate's read-write second-level
 * cache.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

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

@Entity
@Table(name="wings_contact_converse")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Converse implements Serializable{

	private static final long serialVersionUID = -1074651095646040359L;
	
	/**
	 * Key generated by the database's identity column, so it stays 0 until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	
	@Column(name="user_id")
	private int userId;
	
	@Column(name="talker_id")
	private int talkerId;
	
	/**
	 * Running total of messages, kept apart from newMsgNum, which counts those not yet seen.
	 */
	@Column(name="all_msg_num")
	private int allMsgNum;
	
	@Column(name="new_msg_num")
	private int newMsgNum;
	
	/**
	 * Holds only the id; the Message itself goes into the transient lastMsg field.
	 */
	@Column(name="last_msg_id")
	private int lastMsgId;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="last_time")
	private Date lastTime;
	
	private byte status;
	
	/**
	 * Not persisted; holds the user view for talkerId, filled in by callers.
	 */
	@Transient
	private UserVOOld talker;
	
	@Transient
	private Message lastMsg;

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

	public int getTalkerId() {
		return talkerId;
	}

	public void setTalkerId(int talkerId) {
		this.talkerId = talkerId;
	}

	public int getAllMsgNum() {
		return allMsgNum;
	}

	public void setAllMsgNum(int allMsgNum) {
		this.allMsgNum = allMsgNum;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	public int getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(int lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public Date getLastTime() {
		return lastTime;
	}
	public void setTalker(UserVOOld talker) {
		this.talker = talker;
	}
	public UserVOOld getTalker() {
		return talker;
	}
	public void setLastMsg(Message lastMsg) {
		this.lastMsg = lastMsg;
	}

	public Message getLastMsg() {
		return lastMsg;
	}
}
